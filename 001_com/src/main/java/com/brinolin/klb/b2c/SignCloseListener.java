/*
 * Sign-screen close handler that sets Updater mode 3 and then starts request 2, the same request
 * as the pay-confirm close button.
 */
package com.brinolin.klb.b2c;

import android.view.View;

import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.RequestHelper;

/**
 * 关闭按钮监听器
 * 
 */
final class SignCloseListener implements View.OnClickListener {

	final B2C_Sign sign;

	SignCloseListener(B2C_Sign sign) {
		this.sign = sign;
	}

	public void onClick(View v) {
		Updater.setMode(3);
		RequestHelper.startRequest(2);

	}
}
