/*
 * Leaves the first-login screen by switching to the "b2c" tab and reloading B2C's default URL; the
 * typed phone and password are not cleared.
 */
package com.brinolin.klb.b2c;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;

final class FirstLoginBackClickListener implements View.OnClickListener {
	final B2C_FirstLogin activity;

	FirstLoginBackClickListener(B2C_FirstLogin activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		Main.startTabActivity(
				"b2c",
				new Intent().setClass(Main.getMainContext(),
						B2C.class));
		B2C.getInstance().loadDefaultUrl();
	}
}
