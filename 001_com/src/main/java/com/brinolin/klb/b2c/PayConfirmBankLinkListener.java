/*
 * On click, restarts the pay-confirm countdown from the clicked view if a timer exists. It then
 * fetches and shows the result for a fixed base URL joined with B2cFlowHandler.dyCodeUrl.
 */
package com.brinolin.klb.b2c;

import android.view.View;

/**
 * 银行验证码点击监听器
 * 
 */
final class PayConfirmBankLinkListener implements View.OnClickListener {
	final B2C_PayConfirm payConfirm;

	PayConfirmBankLinkListener(B2C_PayConfirm payConfirm) {
		this.payConfirm = payConfirm;
	}

	@Override
	public void onClick(View v) {
		if (payConfirm.countdownTimer != null) {
			// onFinish is called before startCountdown, so the old countdown ends before the new
			// one starts.
			payConfirm.countdownTimer.onFinish();
			payConfirm.countdownTimer.startCountdown(v);
		}
		new B2cFlowHandler();
		String url = "https://wap.bank.example/mobilebank/";
		// The two parts are concatenated as they are, with no separator added.
		StringBuilder sb = new StringBuilder();
		sb.append(url).append(B2cFlowHandler.dyCodeUrl);
		B2cFlowHandler.fetchAndShowResult(sb.toString());

	}

}
