/*
 * Background thread that makes one blocking ImageLoader.fetchContent call. It posts the result to
 * the handler as a message with what 0, and that result may be a Drawable, an open stream or null.
 */
package com.brinolin.klb.btw.network;

import android.os.Handler;
import android.os.Message;

final class LoadThread extends Thread {
	final ImageLoader loader;

	private final String url;
	private final Handler handler;

	LoadThread(ImageLoader loader,
			String url, Handler handler) {
		super();
		this.loader = loader;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Object loadedImage = ImageLoader.fetchContent(this.url);
		Message message = this.handler.obtainMessage(0, loadedImage);
		handler.sendMessage(message);
	}
}
