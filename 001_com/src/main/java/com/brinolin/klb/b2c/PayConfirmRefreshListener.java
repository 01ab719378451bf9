/*
 * Refresh-button handler that reloads the captcha by calling loadCaptcha on the pay-confirm
 * screen.
 */
package com.brinolin.klb.b2c;

import android.view.View;

/**
 * 刷新按钮监听器
 * 
 */
final class PayConfirmRefreshListener implements View.OnClickListener {
	final B2C_PayConfirm payConfirm;

	PayConfirmRefreshListener(B2C_PayConfirm payConfirm) {
		this.payConfirm = payConfirm;
	}

	public void onClick(View v) {
		payConfirm.loadCaptcha();
	}
}
