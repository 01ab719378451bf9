package com.brinolin.klb.b2c;

import android.view.View;

/**
 * Asks the owning B2C_Commond screen to reload its captcha image.
 */
final class RefreshClick implements View.OnClickListener {
    /** Outer instance reference. */
    final B2C_Commond owner;

    /**
     * Constructs the listener.
     *
     * @param commond the owning Activity
     */
    RefreshClick(final B2C_Commond commond) {
        owner = commond;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View button) {
        owner.refreshCaptcha();
    }
}
