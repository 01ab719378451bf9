/*
 * Click handler that clears the login payload, makes Main's root layout visible and opens the
 * fidget tab through Main.
 */
package com.brinolin.klb.b2c;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.fidget.Fidget;
import com.brinolin.klb.login.LoginManager;

/**
 * B2C中跳转到Fidget页面的监听
 * 
 */
final class B2CFidgetListener implements View.OnClickListener {
	final B2C activity;

	B2CFidgetListener(B2C activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LoginManager.setLoginPayload("");		
		Main.rootLayout.setVisibility(View.VISIBLE);
		// The tab key is "fidget" and the intent targets the Fidget class, built with Main's
		// context.
		Main.startTabActivity("fidget", new Intent().setClass(Main.getMainContext(), Fidget.class));
	}

}
