/*
 * X509 trust manager that makes no decision of its own. Each client or server check is passed to
 * the platform's default trust manager, so a chain passes or fails exactly as the system trust
 * store decides. The TlsSocketFactory it is given is only stored.
 */
package com.brinolin.klb.btw.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	final TlsSocketFactory socketFactory;

	TrustAllManager(TlsSocketFactory socketFactory) {
		super();
		this.socketFactory = socketFactory;
	}

	// 按系统默认的受信任证书进行校验
	private static X509TrustManager systemTrustManager() throws CertificateException {
		// Builds a fresh factory on every call. Initialising it with a null KeyStore selects the
		// system default certificates, and the first X509 manager it yields is used. Any lookup
		// failure surfaces as a CertificateException.
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No X509TrustManager available");
	}

	@Override
	public final void checkClientTrusted(X509Certificate chain[], String authType) throws CertificateException {
		systemTrustManager().checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate chain[], String authType) throws CertificateException {
		systemTrustManager().checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		// Returns an empty issuer array instead of throwing when the default manager cannot be
		// obtained.
		try {
			return systemTrustManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			return new X509Certificate[0];
		}
	}
}
