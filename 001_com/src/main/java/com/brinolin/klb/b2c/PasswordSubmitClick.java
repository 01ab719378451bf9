/*
 * Sends the code typed on the command screen as request 8 in mode 3. It reads codeInput when
 * snType is "0" and authCodeInput otherwise.
 */
package com.brinolin.klb.b2c;

import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.AppUtils;
import com.brinolin.klb.util.RequestHelper;

final class PasswordSubmitClick implements View.OnClickListener {
    /** Outer instance reference. */
    final B2C_Commond owner;

    /**
     * Constructs the listener.
     *
     * @param commond the owning Activity
     */
    PasswordSubmitClick(final B2C_Commond commond) {
        owner = commond;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View submitButton) {
        int length;
        final String[] fieldValues = new String[1];

        if ("0".equals(B2cFlowHandler.snType)) {
            length = owner.codeInput.getText().toString().length();
            fieldValues[0] = owner.codeInput.getText().toString();
            // The input is cleared before the length check, so an entry that is too short is wiped
            // even though only the alert follows.
            owner.codeInput.setText("");
        } else {
            length = owner.authCodeInput.getText().toString().length();
            fieldValues[0] = owner.authCodeInput.getText().toString();
            owner.authCodeInput.setText("");
        }

        // For example, 5 characters gives the password-length alert, while 6 or more pass.
        if (length < 6) {
            AppUtils.showAlert(Main.getMainContext().getString(R.string.passwordlength));
        } else {
            // Before sending, the get-code button's text is reset to authCodeLabel.
            owner.getAuthCodeButton.setText(owner.authCodeLabel);
            B2cFlowHandler.setParams(fieldValues);
            Updater.setMode(3);
            RequestHelper.startRequest(8);
        }
    }
}
