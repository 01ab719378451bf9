/*
 * Waits one second, then stops the B2C web view's load if the activity's pageLoaded flag is still
 * false.
 */
package com.brinolin.klb.b2c;

import android.util.Log;

/**
 *  URL加载超时显示
 * 
 */
final class LoadTimeoutRunnable implements Runnable {
	final B2CWebViewClient host;

	LoadTimeoutRunnable(B2CWebViewClient host) {
		this.host = host;
	}

	public final void run() {
		try {

			Thread.sleep(1000);

		} catch (InterruptedException exc) {
			Log.e("BANK_CLIENT", exc.toString());
		}

		// An interrupted sleep is only logged, and this check still runs.
		if (!host.activity.pageLoaded) {

			Log.w("BANK_CLIENT", "----------load url 超时------------");
			host.activity.webView.stopLoading();

		}

	}

}
