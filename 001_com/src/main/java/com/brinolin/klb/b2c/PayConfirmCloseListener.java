/*
 * Close-button handler that sets Updater mode 3 and starts request 2 through RequestHelper.
 */
package com.brinolin.klb.b2c;

import android.view.View;

import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.RequestHelper;

/**
 * 支付返回按钮监听器
 * 
 */
final class PayConfirmCloseListener implements View.OnClickListener {
	final B2C_PayConfirm payConfirm;

	PayConfirmCloseListener(B2C_PayConfirm payConfirm) {
		this.payConfirm = payConfirm;
	}

	public final void onClick(View v) {
		// The mode is set before the request starts.
		Updater.setMode(3);
		RequestHelper.startRequest(2);
	}
}
