/*
 * Return-button handler that opens the B2C tab under the key b2c. It then asks B2C's instance to
 * load the URL for the type paySuccessUrl.
 */
package com.brinolin.klb.b2c;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;

/**
 * 返回按钮监听器
 * 
 */
final class PaySuccessReturnListener implements View.OnClickListener {
	final B2C_PaySuccess paySuccess;

	PaySuccessReturnListener(B2C_PaySuccess paySuccess) {
		this.paySuccess = paySuccess;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(Main.getMainContext(), B2C.class);
		Main.startTabActivity("b2c", intent);
		// Called right after startTabActivity, on whatever instance getInstance returns.
		B2C.getInstance().loadUrlByType("paySuccessUrl");

	}

}
