/*
 * Apache HttpClient socket factory whose sockets come from its own TLS SSLContext, backed by
 * KeyStoreTrustManager instead of the truststore given to the superclass. The layered createSocket
 * also checks the host name with the inherited verifier before returning the socket.
 */
package com.brinolin.klb.btw.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTPS的SSL连接支持类
 * 
 * 
 */
public final class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * Created right after super returns and before the constructor body, so init there acts on
	 * this context; getInstance can throw NoSuchAlgorithmException, which the constructor
	 * declares.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TlsSocketFactory(final KeyStore truststore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {

		super(truststore);

		final TrustManager tm = new KeyStoreTrustManager();
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public final Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();

	}

	@Override
	public final Socket createSocket(final Socket socket, final String host,
			final int port, final boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

}
