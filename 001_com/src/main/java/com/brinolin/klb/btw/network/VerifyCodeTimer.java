/*
 * Countdown that disables a button and shows the remaining seconds in its label, ticking once a
 * second. When the time runs out it enables the button again.
 */
package com.brinolin.klb.btw.network;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

/**
 * 手机交易码输入框定时器类.
 */
public final class VerifyCodeTimer extends CountDownTimer {
	private long totalMillis;
	private long secondsLeft;
	private Button button = null;

	public VerifyCodeTimer(long totalMillis) {
		super(totalMillis, 1000);
		this.totalMillis = totalMillis;
		this.secondsLeft = totalMillis / 1000;
	}

	/**
	 * Start the timer through this method rather than start(), because onTick writes to the button
	 * and needs it set first. The view passed in must be a Button.
	 */
	public final void startCountdown(View view) {
		this.button = (Button) view;
		start();
		this.button.setClickable(false);
		this.button.setEnabled(false);
	}

	@Override
	public final void onFinish() {
		cancel();
		if (this.button != null) {
			this.button.setClickable(true);
			this.button.setEnabled(true);
			this.button.setText("获取验证码(0)");
		}
		// Resets the counter so the same timer can be started again.
		this.secondsLeft = totalMillis / 1000;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Decrements before showing the label, so a 60000 ms timer labels the button from 59
		// downward.
		this.secondsLeft = this.secondsLeft - 1;
		if (this.secondsLeft >= 0) {
			this.button.setText("获取验证码(" + this.secondsLeft + ")");
		}

	}
}
