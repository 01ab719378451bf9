/*
 * Clears the login payload and, if a "b2c_pay" activity already exists, rebuilds its list. It then
 * starts the "b2c_pay" tab with B2C_Pay.
 */
package com.brinolin.klb.b2c;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.login.LoginManager;

final class PayOpenClick implements View.OnClickListener {
    /** Outer instance reference. */
    final B2C_Commond owner;

    /**
     * Constructs the listener.
     *
     * @param commond the owning Activity
     */
    PayOpenClick(final B2C_Commond commond) {
        owner = commond;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View payButton) {
        LoginManager.setLoginPayload("");
        // The list is rebuilt only when an activity is already registered under "b2c_pay";
        // otherwise the tab is simply started.
        if (Main.hasActivity("b2c_pay")) {
            B2C_Pay.getInstance().setupList();
        }
        Main.startTabActivity("b2c_pay", new Intent().setClass(Main.getMainContext(),
                B2C_Pay.class));
    }
}
