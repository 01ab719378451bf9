/*
 * Handler that passes the object carried by each incoming message to the stored LoadCallback. The
 * no-argument Handler constructor binds it to the creating thread's Looper, so the callback runs
 * on that thread.
 */
package com.brinolin.klb.btw.network;

import android.os.Handler;
import android.os.Message;

final class LoadHandler extends Handler {

	final ImageLoader loader;
	private final LoadCallback callback;
	private final String url;

	LoadHandler(ImageLoader loader, LoadCallback callback, String url) {
		super();
		this.loader = loader;
		this.callback = callback;
		this.url = url;
	}

	@Override
	public final void handleMessage(Message msg) {
		Object loadedImage = msg.obj;
		this.callback.onImageLoaded(loadedImage);
	}
}
