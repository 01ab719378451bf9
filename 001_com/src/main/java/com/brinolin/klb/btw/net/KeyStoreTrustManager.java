/*
 * Delegates TLS certificate checks to the first X509TrustManager that the platform's default trust
 * store provides, so it accepts the same chains the system would. When the factory offers none,
 * both check methods throw CertificateException and getAcceptedIssuers returns an empty array.
 */
package com.brinolin.klb.btw.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Https请求认证的信任管理器
 * 
 * 
 */
public final class KeyStoreTrustManager implements X509TrustManager {

	X509TrustManager defaultTrustManager;

	public KeyStoreTrustManager() throws KeyStoreException,
			NoSuchAlgorithmException {

		TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
		// 使用系统默认的受信任证书
		tmf.init((KeyStore) null);
		TrustManager tms[] = tmf.getTrustManagers();
		// Stops at the first X509TrustManager; if none is found, the field stays null and the
		// checks below reject every chain.
		for (int i = 0; i < tms.length; i++) {
			if (tms[i] instanceof X509TrustManager) {

				defaultTrustManager = (X509TrustManager) tms[i];
				break;
			}
		}

	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		if (defaultTrustManager == null) {
			throw new CertificateException("no X509TrustManager available");
		}
		defaultTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		if (defaultTrustManager == null) {
			throw new CertificateException("no X509TrustManager available");
		}
		defaultTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		if (defaultTrustManager == null) {
			// Returns an empty array rather than null, as the X509TrustManager contract expects.
			return new X509Certificate[0];
		}
		return defaultTrustManager.getAcceptedIssuers();
	}
}
