package com.brinolin.klb.b2c;

import android.view.View;

/**
 * A resend only reloads the owner's captcha through refreshCaptcha. No request is started here.
 */
final class ResendCodeClick implements View.OnClickListener {
    /** Outer instance reference. */
    final B2C_DynamicCode owner;

    /**
     * Constructs the listener.
     *
     * @param dynamicCode the owning Activity
     */
    ResendCodeClick(final B2C_DynamicCode dynamicCode) {
        owner = dynamicCode;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View resendButton) {
        owner.refreshCaptcha();
    }
}
