/*
 * Submits the login password. Fewer than 6 characters shows the passwordlength alert and sends
 * nothing. Otherwise the field is cleared, the password becomes the only B2cFlowHandler parameter,
 * and request 3 starts in Updater mode 3.
 */
package com.brinolin.klb.b2c;

import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.AppUtils;
import com.brinolin.klb.util.RequestHelper;

final class LoginClickListener implements View.OnClickListener {
	final B2C_Login activity;

	LoginClickListener(B2C_Login activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		String params[] = new String[1];
		// Read before refreshAccount clears the field, or the parameter would be empty.
		params[0] = activity.passwordEdit.getText().toString();

		if (params[0].length() < 6) {
			String alertText = Main.getMainContext().getString(
					R.string.passwordlength);
			AppUtils.showAlert(alertText);
		} else {
			activity.refreshAccount();
			B2cFlowHandler.setParams(params);
			Updater.setMode(3);
			RequestHelper.startRequest(3);
		}

	}
}
