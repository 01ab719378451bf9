/*
 * Shows the passwordback message through AppUtils when the get-password button on the
 * returning-user button bar is clicked; no request is sent.
 */
package com.brinolin.klb.login;

import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.util.AppUtils;

final class BackPasswordClickListener implements View.OnClickListener {

    final Loging loging;

    BackPasswordClickListener(Loging loging) {
        this.loging = loging;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.showMessage(Main.getMainContext().getString(R.string.passwordback));
    }
}
