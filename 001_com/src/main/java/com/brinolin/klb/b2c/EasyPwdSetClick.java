/*
 * Validates the old, new and confirm password fields. When they pass, it stores all three through
 * setParams and starts request 4 in mode 3.
 */
package com.brinolin.klb.b2c;

import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.AppUtils;
import com.brinolin.klb.util.RequestHelper;

final class EasyPwdSetClick implements View.OnClickListener {
    /** Outer instance reference. */
    final B2C_EasyPwd owner;

    /**
     * Constructs the listener.
     *
     * @param easyPwd the owning Activity
     */
    EasyPwdSetClick(final B2C_EasyPwd easyPwd) {
        owner = easyPwd;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View setButton) {
        // All three fields must hold at least 6 characters, or the password-length alert is shown.
        // For example, lengths 6, 8 and 5 fail here, before the match check runs.
        if (owner.oldPwdEdit.getText().toString().length() >= 6
            && owner.newPwdEdit.getText().toString().length() >= 6
            && owner.confirmPwdEdit.getText().toString().length() >= 6) {
            // The new and confirm passwords must be identical; if they differ, an alert is shown
            // and nothing is sent.
            if (!owner.newPwdEdit.getText().toString().equals(
                    owner.confirmPwdEdit.getText().toString())) {
                AppUtils.showAlert("您两次输入的密码不一致，请你重新输入！");
                return;
            }
            // The parameter order is old, new, confirm.
            B2cFlowHandler.setParams(
                    new String[] {
                            owner.oldPwdEdit.getText().toString(),
                            owner.newPwdEdit.getText().toString(),
                            owner.confirmPwdEdit.getText().toString() });
            Updater.setMode(3);
            RequestHelper.startRequest(4);
        } else {
            AppUtils.showAlert(Main.getMainContext().getString(
                    R.string.passwordlength));
            return;
        }
    }
}
