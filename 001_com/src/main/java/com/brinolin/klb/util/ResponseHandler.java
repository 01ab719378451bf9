/*
 * Takes the root element, or null, that a RequestThread posts, closes that request's progress
 * dialog and routes the result by mode: a version check always goes on to the main activity, while
 * a flow request reaches its flow's handler or an offline alert.
 */
package com.brinolin.klb.util;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.brinolin.klb.Logo;
import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.b2c.B2cFlowHandler;
import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.login.LoginManager;
import com.brinolin.klb.map.MapData;

// Runs on the main looper: passes the answer of one request to the flow that sent it.
final class ResponseHandler extends Handler {

	static final int VERSION_CHECK = -1;

	/**
	 * Read by RequestThread as the message code, so the flow's handler sees it as msg.what.
	 */
	final int what;

	private final int mode;

	private final Dialog dialog;

	ResponseHandler(int what, int mode, Dialog dialog) {
		// The main looper lets the worker thread post here while handling runs on the UI thread.
		super(Looper.getMainLooper());
		this.what = what;
		this.mode = mode;
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (mode == VERSION_CHECK) {
			// A failed or unreadable check is only logged, so startup never stops here.
			try {
				if (msg.obj != null) {
					Updater.parseUpdate(msg);
				}
			} catch (Exception e) {
				Log.e("KLB_CLIENT", e.toString());
			}
			Logo.startMainActivity();
			return;
		}
		if (msg.obj == null) {
			AppUtils.showAlert(Main.getMainContext().getString(R.string.offline));
			return;
		}
		switch (mode) {
		case 1:
			LoginManager.handleMessage(msg);
			break;
		case 2:
			MapData.handleResponse(msg);
			break;
		case 3:
			B2cFlowHandler.handleResponse(msg);
			break;
		default:
			break;
		}
	}
}
