/*
 * Opens the "b2c" tab with the B2C activity, then has the B2C instance load its default URL.
 */
package com.brinolin.klb.b2c;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;

final class EasyPwdOpenB2CClick implements View.OnClickListener {
    /** Outer instance reference. */
    final B2C_EasyPwd owner;

    /**
     * Constructs the listener.
     *
     * @param easyPwd the owning Activity
     */
    EasyPwdOpenB2CClick(final B2C_EasyPwd easyPwd) {
        owner = easyPwd;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View button) {
        Main.startTabActivity("b2c", new Intent().setClass(Main.getMainContext(),
                B2C.class));
        B2C.getInstance().loadDefaultUrl();
    }
}
