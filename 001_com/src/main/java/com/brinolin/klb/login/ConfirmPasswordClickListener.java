/*
 * Checks the password typed on the returning-user form. If it passes, the password is stored as
 * the login arguments and request 1 starts.
 */
package com.brinolin.klb.login;

import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.util.AppUtils;
import com.brinolin.klb.util.RequestHelper;

final class ConfirmPasswordClickListener implements View.OnClickListener {
    final Loging loging;

    ConfirmPasswordClickListener(Loging loging) {
        this.loging = loging;
    }

    @Override
    public final void onClick(View view) {
        String[] passwords = { loging.passwordEdit.getText().toString() };

        // An empty field gets the nopassword alert; fewer than 6 characters, e.g. "12345", gets
        // the passwordlength alert.
        if (passwords[0].length() <= 0) {

            AppUtils.showAlert(Main.getMainContext().getString(R.string.nopassword));
        } else if (passwords[0].length() < 6) {
            AppUtils.showAlert(Main.getMainContext().getString(R.string.passwordlength));
        } else {
            // The one-element array fits LoginManager.buildRequest case 1, which reads only index
            // 0, as the password.
            LoginManager.setLoginArgs(passwords);
            RequestHelper.startRequest(1);
        }
    }
}
