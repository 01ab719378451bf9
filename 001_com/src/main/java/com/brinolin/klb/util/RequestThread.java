package com.brinolin.klb.util;

import android.util.Log;

import com.brinolin.klb.Logo;
import com.brinolin.klb.btw.domain.Request;
import com.brinolin.klb.btw.net.HttpConnector;

// Sends one request and hands the parsed root element (null on any failure) to the handler.
final class RequestThread extends Thread {

	private final Request request;

	private final ResponseHandler handler;

	RequestThread(Request request, ResponseHandler handler) {
		this.request = request;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Object root = null;
		try {
			root = RequestHelper.parseResponse(new HttpConnector(Logo.getAppContext())
					.requestStream(request));
		} catch (Exception e) {
			Log.e("KLB_CLIENT", e.toString());
		}
		handler.sendMessage(handler.obtainMessage(handler.what, root));
	}
}
