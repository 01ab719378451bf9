/*
 * Dispatches clicks on the B2C navigation bar by view id: 1 goes back, 2 goes forward, 3 reloads
 * or stops, and any other id does nothing.
 */
package com.brinolin.klb.b2c;

import android.view.View;

/**
 * B2C导航栏
 * 
 */
final class B2CNavListener implements View.OnClickListener {
	final B2C activity;

	B2CNavListener(B2C activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:// 后退
			if (activity.webView.canGoBack()) {
				activity.webView.goBack();
				// An empty message is posted to the activity's handler only when the history
				// actually moved.
				activity.handler.sendMessage(activity.handler.obtainMessage());
			}
			break;

		case 2:// 前进
			if (activity.webView.canGoForward()) {
				activity.webView.goForward();
				activity.handler.sendMessage(activity.handler.obtainMessage());
			}
			break;

		case 3:// 刷新
			// A set pageLoaded makes the button reload; otherwise it stops the load and sets
			// pageLoaded itself.
			if (activity.pageLoaded) {
				activity.webView.reload();
			} else {
				activity.webView.stopLoading();
				activity.pageLoaded = true;
			}
			break;

		default:
			break;
		}

	}
}
