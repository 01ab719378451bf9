/*
 * Leaves the login screen for the shop. It clears the password and rewrites the account line,
 * switches to the "b2c" tab, then reloads B2C's default URL.
 */
package com.brinolin.klb.b2c;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;

final class BackShopClickListener implements View.OnClickListener {
	final B2C_Login activity;

	BackShopClickListener(B2C_Login activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {

		activity.refreshAccount();
		Main
				.startTabActivity(
						"b2c",
						new Intent().setClass(Main.getMainContext(),
								B2C.class));
		B2C.getInstance().loadDefaultUrl();
	}
}
