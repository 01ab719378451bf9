/*
 * Handler that, for any message, brings the B2C toolbar in line with the web view. The reload
 * button and the progress bar follow pageLoaded. The back and forward buttons get an enabled or
 * greyed drawable, and matching clickability, from the web view's history.
 */
package com.brinolin.klb.b2c;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brinolin.klb.R;

/**
 * 刷新进度条
 * 
 */
final class B2CNavStateHandler extends Handler {
	final B2C activity;

	B2CNavStateHandler(B2C activity){
		this.activity = activity;
	}
	/**
	 * No field of the message is read, so any message refreshes all three buttons and the progress
	 * bar.
	 */
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (activity.pageLoaded) {
			activity.reloadButton
					.setBackgroundResource(R.drawable.buttonstyle_ccbwebview_refresh);
			activity.progressBar.setVisibility(View.INVISIBLE);
		} else {
			// While loading, the bar is shown and reload takes the cancel drawable, matching the
			// stop branch in B2CNavListener.
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.reloadButton
					.setBackgroundResource(R.drawable.buttonstyle_ccbwebview_cancel);
		}

		if (activity.webView.canGoBack()) {
			activity.goBackButton.setBackgroundResource(R.drawable.buttonstyle_ccbwebview_goback);
			activity.goBackButton.setClickable(true);
		} else {
			// Without back history the button is both greyed and made unclickable.
			activity.goBackButton
					.setBackgroundResource(R.drawable.ccbwebview_new_goback_null);
			activity.goBackButton.setClickable(false);
		}

		if (activity.webView.canGoForward()) {
			activity.goForwardButton
					.setBackgroundResource(R.drawable.buttonstyle_ccbwebview_goforward);
			activity.goForwardButton.setClickable(true);
		} else {
			activity.goForwardButton
					.setBackgroundResource(R.drawable.ccbwebview_new_goforward_null);
			activity.goForwardButton.setClickable(false);
		}
	}
}
