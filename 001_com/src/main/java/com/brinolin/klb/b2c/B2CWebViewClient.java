/*
 * Runs the B2C screen's web view. Page starts and finishes flip the activity's pageLoaded flag and
 * progress bar, and post an empty message to its handler. Any certificate error cancels the load.
 * Navigation splits between URLs that B2C.isUrlAllowed accepts and a binding callback. For the
 * callback, the query values plain and signature go into the private "keychain" preferences. The
 * login state then picks the next step: a rebind alert when the user token exists and checks out,
 * the B2C_Login tab when the check fails, or a confirm dialog when there is no token.
 */
package com.brinolin.klb.b2c;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.login.LoginManager;
import com.brinolin.klb.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

final class B2CWebViewClient extends WebViewClient {
	/**
	 * Activity whose pageLoaded, progressBar, handler, errorOccurred and context these callbacks
	 * read and write.
	 */
	final B2C activity;

	B2CWebViewClient(B2C webActivity) {
		activity = webActivity;
	}

	public final void onPageFinished(WebView view, String url) {
		activity.pageLoaded = true;
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.handler.sendMessage(activity.handler.obtainMessage());
		super.onPageFinished(view, url);
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.pageLoaded = false;
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.handler.sendMessage(activity.handler.obtainMessage());
		// Only after the activity has flagged an error does each new page start launch a
		// LoadTimeoutRunnable on its own thread.
		if (activity.errorOccurred)
			(new Thread(new LoadTimeoutRunnable(this))).start();
	}

	@Override
	public final void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		// Every SSL error cancels the load, whatever its kind.
		handler.cancel();
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (B2C.isUrlAllowed(url)) {
			view.loadUrl(url);
		} else {
			// Binding callback: the query string carries the keychain values
			String[] params = url.substring(url.indexOf("?") + 1).split("&");

			// Example: "x?plain=AB&signature=CD&flag" gives {plain=AB, signature=CD}. "flag" has
			// no '=' and is skipped. A URL with no '?' is parsed whole, since indexOf gives -1 and
			// the substring starts at 0. A repeated key keeps its last value, and a value may hold
			// '=' because only the first one splits.
			Map paramsMap = new HashMap();

			for (int i = 0; i < params.length; i++) {
				int index = params[i].indexOf("=");
				if (index < 0)
					continue;
				paramsMap.put(params[i].substring(0, index),
						params[i].substring(index + 1));
			}

			SharedPreferences.Editor keychainEditor = Main.getMainContext()
					.getSharedPreferences("keychain", Context.MODE_PRIVATE)
					.edit();
			// Each value is committed on its own; a key absent from the query stores null.
			keychainEditor.putString("plain", (String) paramsMap.get("plain"))
					.commit();

			keychainEditor.putString("signature",
					(String) paramsMap.get("signature")).commit();

			if (LoginManager.hasUserToken())
				if (LoginManager.checkUserToken()) {
					String announcement = Main.getMainContext().getString(
							R.string.rebind);
					AppUtils.showAlert(announcement);
				} else {
					B2C.forceReload = true;
					B2C.busy = true;
					Main.startTabActivity("b2c_login",
							new Intent(Main.getMainContext(), B2C_Login.class));
				}
			else {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						activity.context);
				alert.setTitle(R.string.forgetalert)
						.setMessage(R.string.bindinfo)
						.setPositiveButton(R.string.confirm,
								new FirstLoginDialogListener(this))
						.setNegativeButton(R.string.cancel, null).show();
			}
		}
		// True in both branches, so the WebView never follows a link itself; allowed URLs load
		// through the explicit loadUrl above.
		return true;
	}
}
