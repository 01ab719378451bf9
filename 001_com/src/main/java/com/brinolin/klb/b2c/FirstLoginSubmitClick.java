/*
 * Validates the phone number and password from the first-login screen. If they pass, it stores
 * them through setParams and sends them as request 0 in mode 3.
 */
package com.brinolin.klb.b2c;

import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.AppUtils;
import com.brinolin.klb.util.RequestHelper;

final class FirstLoginSubmitClick implements View.OnClickListener {
    /** Outer instance reference. */
    final B2C_FirstLogin owner;

    /**
     * Constructs the listener.
     *
     * @param firstLogin the owning Activity
     */
    FirstLoginSubmitClick(final B2C_FirstLogin firstLogin) {
        owner = firstLogin;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View v) {
        // Slot 0 holds the phone number and slot 1 the password; this is the order passed to
        // setParams.
        final String[] fieldValues = new String[2];
        fieldValues[0] = owner.phoneEdit.getText().toString();
        fieldValues[1] = owner.passwordEdit.getText().toString();

        // The checks run in a fixed order, and only the first failure is alerted: both fields
        // non-empty, phone exactly 11 characters, phone starting with "1", password at least 6
        // characters. For example, the 10-character "2345678901" gets the phone-length alert, not
        // the phone-head alert.
        if ((fieldValues[0].length() > 0) && (fieldValues[1].length() > 0)) {
            if (fieldValues[0].length() != 11) {
                AppUtils.showAlert(Main.getMainContext().getString(
                        R.string.phonelength));
            } else if (fieldValues[0].startsWith("1") == false) {
                AppUtils.showAlert(Main.getMainContext().getString(
                        R.string.phonehead));
            } else if (fieldValues[1].length() < 6) {
                AppUtils.showAlert(Main.getMainContext().getString(
                        R.string.passwordlength));
            } else {
                B2cFlowHandler.setParams(fieldValues);
                Updater.setMode(3);
                RequestHelper.startRequest(0);
            }
        } else {
            AppUtils.showAlert(Main.getMainContext().getString(R.string.blank));
        }
    }
}
