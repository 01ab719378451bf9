/*
 * Dialog click handler that opens the B2C_FirstLogin tab under the key b2c_firstlogin.
 */
package com.brinolin.klb.b2c;

import android.content.DialogInterface;
import android.content.Intent;

import com.brinolin.klb.Main;

/**
 * 首次登陆高级管理员对话框监听器
 * 
 */
final class FirstLoginDialogListener implements DialogInterface.OnClickListener {
	final B2CWebViewClient host;

	FirstLoginDialogListener(B2CWebViewClient host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// If that tab already exists, its inputs are cleared first; getInstance is only called in
		// that case.
		if (Main.hasActivity("b2c_firstlogin")) {
			B2C_FirstLogin.getInstance().clearInputs();
		}
		// Neither the dialog nor the pressed button index affects what happens.
		Intent intent = new Intent();
		intent.setClass(Main.getMainContext(), B2C_FirstLogin.class);
		Main.startTabActivity("b2c_firstlogin", intent);
	}
}
