/*
 * Fetches a resource by URL and returns it as a Drawable, or as the raw stream for HTML responses.
 * fetchContent does the blocking work. loadAsync runs it on a LoadThread, and the result travels
 * through LoadHandler to the caller's LoadCallback.
 */
package com.brinolin.klb.btw.network;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.brinolin.klb.Logo;
import com.brinolin.klb.btw.domain.Request;
import com.brinolin.klb.btw.net.HttpConnector;

import java.io.IOException;
import java.io.InputStream;

public final class ImageLoader {
	public static Object fetchContent(String url) {
		InputStream stream = null;
		try {
			Request req = new Request();
			// A URL starting with "http" is used unchanged; any other value is appended to a fixed
			// base address.
			if (url.startsWith("http")) {
				req.setUrl(url);
			} else {
				// 域名
				req.setUrl("https://wap.bank.example/mbank/" + url);
			}
			req.setMethod("POST");
			HttpConnector connector = new HttpConnector(Logo.getAppContext());
			connector.setLongTimeout();
			stream = connector.requestStream(req);
		} catch (Exception e) {
			// Errors here are only logged, so stream can still be null when the branches below
			// run.
			Log.e("KLB_CLIENT", e.toString());
		}
		// When contentType marks an HTML response, the raw stream is returned instead of a decoded
		// image.
		if (com.brinolin.klb.btw.domain.BTCCMWApplication.contentType != null
				&& com.brinolin.klb.btw.domain.BTCCMWApplication.contentType
						.startsWith("text/html")) {
			com.brinolin.klb.btw.domain.BTCCMWApplication.getContentType();
			// 返回为 HTML 时直接交回原始数据流
			return stream;
		} else {
			try {
				// The stream is closed once decoding finishes. In the HTML branch it is returned
				// still open, and the caller takes over closing it.
				return Drawable.createFromStream(stream, "src");
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Returns null at once. The result reaches the callback later, on the thread that created the
	 * LoadHandler.
	 */
	public final Drawable loadAsync(String url, LoadCallback callback) {
		LoadHandler handler = new LoadHandler(this, callback, url);
		LoadThread loaderThread = new LoadThread(this, url, handler);

		loaderThread.start();
		return null;
	}
}
