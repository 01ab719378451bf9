/*
 * Handles the confirm button of dialogs from B2cFlowHandler.showAlertDialog by dismissing the
 * dialog, clearing the stored UserToken and the login payload, and switching to the b2c_login tab.
 */
package com.brinolin.klb.b2c;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.brinolin.klb.Main;
import com.brinolin.klb.login.LoginManager;

final class B2cLogoutListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		B2cFlowHandler.keychainPrefs = Main.getMainContext()
				.getSharedPreferences("keychain", Activity.MODE_PRIVATE);
		B2cFlowHandler.keychainPrefs.getString("UserToken", "");
		// Commit writes synchronously, so the cleared token is stored before the login screen
		// opens.
		B2cFlowHandler.keychainPrefs.edit().putString("UserToken", "").commit();
		LoginManager.getLoginPayload();
		LoginManager.setLoginPayload("");
		LoginManager.getLoginPayload();

		if (Main.hasActivity("b2c_sign")) {
			B2C_Sign.getInstance().populateList();
		}
		Main.startTabActivity("b2c_login", new Intent().setClass(
				Main.getMainContext(), B2C.class));
	}
}
