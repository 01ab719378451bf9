/*
 * Validates the first-login phone number and password in a fixed order and shows the alert of the
 * first rule that fails. When all rules pass, both values are stored as login arguments and
 * request 0 starts.
 */
package com.brinolin.klb.login;

import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.util.AppUtils;
import com.brinolin.klb.util.RequestHelper;

final class LoginClickListener implements View.OnClickListener {
    final Loging loging;

    LoginClickListener(Loging loging) {
        this.loging = loging;
    }

    @Override
    public final void onClick(View view) {
        String[] loginArgs = { loging.phoneEdit.getText().toString(), loging.firstPasswordEdit.getText().toString() };
        if (loginArgs[0].length() <= 0 || loginArgs[1].length() <= 0) {
            AppUtils.showAlert(Main.getMainContext().getString(R.string.blank));
        } else if (loginArgs[0].length() != 11) {
            AppUtils.showAlert(Main.getMainContext().getString(R.string.phonelength));
        } else if (!loginArgs[0].startsWith("1")) {
            AppUtils.showAlert(Main.getMainContext().getString(R.string.phonehead));
        } else if (loginArgs[1].length() < 6) {
            AppUtils.showAlert(Main.getMainContext().getString(R.string.passwordlength));
        } else {
            // The order matters, because buildRequest case 0 reads index 0 as the phone and index
            // 1 as the password.
            LoginManager.setLoginArgs(loginArgs);
            RequestHelper.startRequest(0);
        }
    }
}
