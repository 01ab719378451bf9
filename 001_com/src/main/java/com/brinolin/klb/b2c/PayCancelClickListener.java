/*
 * Abandons the payment. It empties the login payload, so B2C_Login's updateAccountView treats the
 * account as not loaded. It then switches to the "b2c" tab and reloads B2C's default URL.
 */
package com.brinolin.klb.b2c;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.login.LoginManager;

final class PayCancelClickListener implements View.OnClickListener {
	final B2C_Pay payActivity;

	PayCancelClickListener(B2C_Pay payInstance) {
		payActivity = payInstance;
	}

	public final void onClick(View view) {
		LoginManager.setLoginPayload("");
		Intent intent = new Intent();
		intent.setClass(Main.getMainContext(), B2C.class);
		Main.startTabActivity("b2c", intent);
		B2C.getInstance().loadDefaultUrl();
	}
}
