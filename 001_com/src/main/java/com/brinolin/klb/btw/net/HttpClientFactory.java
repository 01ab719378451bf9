/*
 * Returns a new Apache HttpClient for each call. Both timeouts come from the caller, and http and
 * https traffic go through one thread-safe connection manager.
 */
package com.brinolin.klb.btw.net;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Builds the HTTP client of the legacy request path: http on port 80, https on 443 through
 * TlsSocketFactory.
 */
public final class HttpClientFactory {

	public HttpClientFactory() {
	}

	public static HttpClient createClient(int timeoutMillis)
			throws GeneralSecurityException, IOException {
		// An empty keystore, initialised with no stream and no password, is what TlsSocketFactory
		// receives as its trust store.
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(null, null);

		HttpParams params = new BasicHttpParams();
		// The one value bounds both the connect wait and each socket read, so 1000 gives one
		// second for each.
		HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
		HttpConnectionParams.setSoTimeout(params, timeoutMillis);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new TlsSocketFactory(trustStore), 443));

		// ThreadSafeClientConnManager lets the returned client serve requests from several threads
		// at once.
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}
}
