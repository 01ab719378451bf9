/*
 * Sends a Request over HTTP or HTTPS and returns the response either as a UTF-8 string or as an
 * open InputStream. requestString and requestStream check the URL first. They pick
 * sendHttpsRequest when a WAP APN exists, AppUtils.isNewerVersion accepts the mapped OS version
 * against osVersion, and the URL is https; every other case goes to sendLegacyRequest, which uses
 * an Apache HttpClient. Both senders attach the stored session cookie and retry on non-200
 * replies. They write Set-Cookie and Content-Type replies back into static fields of
 * BTCCMWApplication, so calls on any instance share that session state.
 */
package com.brinolin.klb.btw.net;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brinolin.klb.Logo;
import com.brinolin.klb.b2c.B2C;
import com.brinolin.klb.btw.domain.BTCCMWApplication;
import com.brinolin.klb.btw.domain.Request;
import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.ApnChecker;
import com.brinolin.klb.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * HTTP连接类
 * 
 */
public final class HttpConnector {

	private HttpClient httpClient;
	private Context appContext;
	private ApnChecker networkChecker;
	/**
	 * Connection and read timeout in milliseconds for both senders. It is 60 seconds until
	 * setLongTimeout raises it to 90 seconds, and it is read at send time, so the change must come
	 * before the request.
	 */
	private int timeoutMillis = 60 * 1000;
	/**
	 * Threshold version string passed to AppUtils.isNewerVersion when choosing the HTTPS sender.
	 */
	private String osVersion = "4.2";

	/**
	 * 构建一个HTTP请求
	 * 
	 * @param context
	 *            上下文
	 */
	public HttpConnector(final Context context) {
		appContext = context;
		networkChecker = new ApnChecker(appContext);
	}

	/**
	 * resultType 1 yields the body as a String and 2 yields the live response stream; any other
	 * value leaves the default. POST sends params as a UTF-8 form body, and any other method is
	 * sent as a GET with a query string.
	 */
	private Object sendLegacyRequest(final Request requestData, final int resultType) {
		// The default must match the cast done by the caller: requestStream casts to InputStream,
		// so it gets null, while requestString gets an empty string on failure.
		Object responseData = (resultType == 2) ? null : "";

		try {
			new HttpClientFactory();
			httpClient = HttpClientFactory.createClient(timeoutMillis);

			if ("POST".equals(requestData.getMethod().toUpperCase())) {

				HttpPost httpPost = new HttpPost(requestData.getUrl());

				// 设置cookie
				String cookieStr;

				// Cookie choice for POST: outside mode 3 the forceReload flag selects the user
				// name value over the token; in mode 3 the user name value is always used.
				if (Updater.getMode() != 3) {
					if (B2C.forceReload) {
						cookieStr = com.brinolin.klb.btw.domain.BTCCMWApplication
								.getUserName();
					} else {
						cookieStr = com.brinolin.klb.btw.domain.BTCCMWApplication
								.getToken();
					}
				} else {
					cookieStr = com.brinolin.klb.btw.domain.BTCCMWApplication
							.getUserName();
				}

				if (!AppUtils.isEmpty(cookieStr)) {
					Log.i("KLB_CLIENT", "===oldConnect====post===cookie======");
					httpPost.setHeader("Cookie", cookieStr);
				}

				// Proxy host and port come from the system for this context; a null host means no
				// proxy is set.
				String defaultHost = Proxy.getHost(this.appContext);
				int defaultPort = Proxy.getPort(this.appContext);
				WifiManager wm = (WifiManager) this.appContext
						.getSystemService(Context.WIFI_SERVICE);

				Log.i("KLB_CLIENT", ">>>***********oldConnect***********request*****************<<<\n");

				Log.i("KLB_CLIENT", "body =" + "[" + requestData.toString() + "]");

				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				Map<String, String> params = requestData.getParams();
				if (params != null && !params.isEmpty()) {
					Set<Entry<String, String>> entries = params.entrySet();
					Iterator<Entry<String, String>> iterator = entries
							.iterator();
					Entry<String, String> entry = null;
					while (iterator.hasNext()) {
						entry = iterator.next();
						String key = entry.getKey();
						String value = entry.getValue();
						if (value == null) {
							value = "";
						}
						// "[a,b]"形式的值拆分为多个同名参数；只有一端带括号的值不提交
						if (value.startsWith("[") && value.endsWith("]")) {
							// Example: "[1,2]" for key k becomes "1,2" and yields the pairs k=1
							// and k=2. "[]" yields one pair k with an empty value, since splitting
							// an empty string gives one empty element.
							value = value.subSequence(1,
									value.length() - 1).toString();
							String[] values = value.split(",");
							for (int i = 0; i < values.length; i++) {
								pairs.add(new BasicNameValuePair(key,
										values[i]));
							}
						} else if (!value.startsWith("[") && !value.endsWith("]")) {
							pairs.add(new BasicNameValuePair(key, value));
						}

					}
				}

				// Form values are percent-encoded as UTF-8; an empty pairs list still produces an
				// empty body.
				HttpEntity httpEntity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
				httpPost.setEntity(httpEntity);

				// Up to three attempts: a 200 ends the loop, any other status tries again, and an
				// exception returns at once with whatever responseData holds.
				for (int i = 0; i < 3; i++) {

					try {

						HttpResponse response = null;
						// The proxy is used only while Wi-Fi is disabled; with Wi-Fi on, the
						// request goes direct even if a proxy host is set. The proxy is also
						// stored as the client's default route.
						if (null != defaultHost && !wm.isWifiEnabled()) {
							HttpHost proxy = new HttpHost(defaultHost,
									defaultPort);
							httpClient.getParams().setParameter(
									ConnRoutePNames.DEFAULT_PROXY, proxy);
							response = httpClient.execute(proxy, httpPost);
						} else {
							response = httpClient.execute(httpPost);
						}

						int code = response.getStatusLine().getStatusCode();

						Log.i("KLB_CLIENT", ">>>*********oldConnect**********response*****************<<<\n");

						Log.i("KLB_CLIENT", "code =" + "[" + code + "]");

						if (200 == code) {
							if (resultType == 1) {
								responseData = readStream(response.getEntity()
										.getContent());
								Log.i("KLB_CLIENT", "body =" + "[" + responseData
										+ "]");
							} else if (resultType == 2) {
								// The stream is handed back unread; the caller owns it and must
								// close it.
								responseData = response.getEntity().getContent();
							}
							// 请求成功，不再重试
							i = 3;
						}

						// Headers are read on every attempt, including non-200 replies, so a
						// failing reply can still replace the stored cookie or content type.
						Header[] headers = response.getAllHeaders();
						for (int j = 0; j < headers.length; j++) {
							Header header = headers[j];
							// Set-Cookie values are masked as *** in the log.
							Log.i("KLB_CLIENT", "header =" + "["
									+ header.getName() + ":"
									+ ("Set-Cookie".equals(header.getName()) ? "***" : header.getValue())
									+ "]");

							String headname = header.getName();

							// In mode 3, or when forceReload is set, the new cookie goes to the
							// user name slot and forceReload is cleared, so later POSTs outside
							// mode 3 fall back to sending the token.
							if ("Set-Cookie".equals(headname)) {

								if ((Updater.getMode() == 3)
										|| B2C.forceReload) {
									com.brinolin.klb.btw.domain.BTCCMWApplication
											.setUserName(header.getValue());
									// 重置强制刷新标志
									B2C.forceReload = false;
								} else {
									com.brinolin.klb.btw.domain.BTCCMWApplication
											.setToken(header.getValue());
								}

							} else if ("Content-Type".equals(headname))// 获取content-type
							{
								com.brinolin.klb.btw.domain.BTCCMWApplication.contentType = header
										.getValue();

								Log.i("KLB_CLIENT", "BTCCMWApplication.contentTyp ="
										+ com.brinolin.klb.btw.domain.BTCCMWApplication.contentType);
							}
						}
					} catch (Exception ex) {
						Log.e("KLB_CLIENT", ex.toString());
						return responseData;
					}
				}
			} else {

				Map<String, String> params = requestData.getParams();
				StringBuffer buffer = new StringBuffer(requestData.getUrl());// 定义URL和URL拼装参数
				if (params != null && !params.isEmpty()) {// 拼装URL
					buffer.append("?");
					Set<Entry<String, String>> entries = params.entrySet();
					Iterator<Entry<String, String>> iterator = entries
							.iterator();
					Entry<String, String> entry = null;
					while (iterator.hasNext()) {
						entry = iterator.next();
						String key = entry.getKey();
						String value = entry.getValue();
						buffer.append(key).append("=")
								.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"))
								.append("&");
					}
					buffer.deleteCharAt(buffer.length() - 1);
				}

				HttpGet httpGet = new HttpGet(buffer.toString());

				// 设置cookie
				String cookieStr;

				// Unlike POST, GET ignores forceReload: mode 3 sends the user name value, and
				// every other mode sends the token.
				if (Updater.getMode() == 3) {
					cookieStr = com.brinolin.klb.btw.domain.BTCCMWApplication
							.getUserName();
				} else {
					cookieStr = com.brinolin.klb.btw.domain.BTCCMWApplication
							.getToken();
				}

				
				if (!AppUtils.isEmpty(cookieStr)) {
					Log.i("KLB_CLIENT", "=====oldConnect=====get===cookie======");
					httpGet.setHeader("Cookie", cookieStr);
				}

				
				Log.i("KLB_CLIENT", ">>>***********oldConnect********request*****************<<<\n");

				Log.i("KLB_CLIENT", "body =" + "[" + requestData.toString() + "]");

				String defaultHost = Proxy.getHost(this.appContext);
				int defaultPort = Proxy.getPort(this.appContext);
				WifiManager wm = (WifiManager) this.appContext
						.getSystemService(Context.WIFI_SERVICE);

				for (int i = 0; i < 3; i++) {

					try {

						HttpResponse response = null;
						if (null != defaultHost && !wm.isWifiEnabled()) {
							HttpHost proxy = new HttpHost(defaultHost,
									defaultPort);
							httpClient.getParams().setParameter(
									ConnRoutePNames.DEFAULT_PROXY, proxy);
							response = httpClient.execute(proxy, httpGet);
						} else {
							response = httpClient.execute(httpGet);
						}
						// 每次请求额外计数一次，失败时最多请求两次
						i++;

						int code = response.getStatusLine().getStatusCode();

						Log.i("KLB_CLIENT", ">>>********oldConnect***********response*****************<<<\n");

						Log.i("KLB_CLIENT", "code =" + "[" + code + "]");

						if (200 == code) {
							if (resultType == 1) {
								responseData = readStream(response.getEntity()
										.getContent());
								Log.i("KLB_CLIENT", "body =" + "[" + responseData
										+ "]");
							} else if (resultType == 2) {
								responseData = response.getEntity().getContent();
							}
							// 请求成功，不再重试
							i = 3;
						}

						Header[] headers = response.getAllHeaders();
						for (int j = 0; j < headers.length; j++) {
							Header header = headers[j];
							Log.i("KLB_CLIENT", "header ="  + "["
									+ header.getName() + ":"
									+ ("Set-Cookie".equals(header.getName()) ? "***" : header.getValue())
									+ "]");

							String headname = header.getName();

							// GET replies store Set-Cookie by mode only and never clear
							// forceReload.
							if ("Set-Cookie".equals(headname)) {

								if (Updater.getMode() == 3) {
									com.brinolin.klb.btw.domain.BTCCMWApplication
											.setUserName(header.getValue());
								} else {
									com.brinolin.klb.btw.domain.BTCCMWApplication
											.setToken(header.getValue());
								}

							} else if ("Content-Type".equals(headname))// 获取content-type
							{
								com.brinolin.klb.btw.domain.BTCCMWApplication.contentType = header
										.getValue();

								Log.i("KLB_CLIENT", "BTCCMWApplication.contentTyp ="
										+ com.brinolin.klb.btw.domain.BTCCMWApplication.contentType);
							}
						}
					} catch (Exception ex) {
						Log.e("KLB_CLIENT", ex.toString());
						return responseData;
					}
				}
			}
		} catch (Exception ex) {
			Log.e("KLB_CLIENT", ex.toString());
		}
		return responseData;
	}

	/**
	 * Reads the whole stream in 1024-byte chunks, closes both streams and decodes the bytes as
	 * UTF-8, so the caller's stream cannot be read again after a successful call.
	 */
	private static String readStream(final InputStream inputStream)
			throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		inputStream.close();
		return new String(outputStream.toByteArray(), "UTF-8");
	}

	/**
	 * HttpsURLConnection sender. When a WAP APN is present and Wi-Fi is off, it picks a proxy by
	 * SIM operator code. It then installs process-wide TLS defaults and writes every param as a
	 * form body, whatever the method.
	 */
	private Object sendHttpsRequest(Request requestData, int resultType) {

		Object responseData = (resultType == 2) ? null : "";

		try {
			HttpsURLConnection conn = null;
			URL myurl = null;

			myurl = new URL(requestData.getUrl());

			ApnChecker apnC = new ApnChecker(appContext);
			WifiManager wm = (WifiManager) this.appContext
					.getSystemService(Context.WIFI_SERVICE);

			if (apnC.hasWapApn() && !wm.isWifiEnabled()) {

				String defaultHost = Proxy.getDefaultHost();
				int defaultPort = Proxy.getDefaultPort();

				java.net.Proxy proxy = null;

				if (null != defaultHost) {
					TelephonyManager manager = (TelephonyManager) appContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					// getSimOperator returns the SIM's MCC+MNC digits. One pair of codes routes
					// through the proxy by setting http.proxyHost and http.proxyPort as JVM system
					// properties, which affects every later HTTP connection in the process. The
					// other pair passes an explicit Proxy to this connection only. Any other
					// operator leaves conn null, so the code falls through to a direct connection.
					String phoneProvider = manager.getSimOperator();

					if ("46000".equals(phoneProvider)
							|| "46002".equals(phoneProvider)) {
						Properties prop = System.getProperties();
						prop.setProperty("http.proxyHost", defaultHost);
						prop.setProperty("http.proxyPort", "" + defaultPort);
						conn = (HttpsURLConnection) myurl.openConnection();
					} else if ("46001".equals(phoneProvider)
							|| "46003".equals(phoneProvider)) {
						proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
								new InetSocketAddress(defaultHost,
										defaultPort));
						conn = (HttpsURLConnection) myurl.openConnection(proxy);
					}
				}
			}

			if (null == conn) {
				conn = (HttpsURLConnection) myurl.openConnection();
			}

			// setDefaultSSLSocketFactory and setDefaultHostnameVerifier change the defaults for
			// every HttpsURLConnection created afterwards in the process. The socket factory
			// trusts what KeyStoreTrustManager trusts, and a failure here is only logged while the
			// request still proceeds.
			X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			try {
				TrustManager[] tm = { new KeyStoreTrustManager() };
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, tm, new SecureRandom());
				if (null != sslContext)
					HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
							.getSocketFactory());
				HttpsURLConnection
						.setDefaultHostnameVerifier(hostnameVerifier);
			} catch (Exception e) {
				Log.e("KLB_CLIENT", e.toString());
			}

			conn.setDoOutput(true);// 设置连接可以写入数据
			conn.setDoInput(true);// 设置连接可以读取数据

			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setConnectTimeout(timeoutMillis);
			conn.setReadTimeout(timeoutMillis);// 获得从远程URL返回的数据时超时

			// Each pass sets the method, cookie and headers, connects, then writes the body. A 200
			// sets i to 3 to stop, other codes try again, and any exception leaves the method with
			// the current responseData.
			for (int i = 0; i < 3; i++) {

				if ("GET".equals(requestData.getMethod().toUpperCase())) {
					conn.setRequestMethod("GET");
				} else {
					conn.setRequestMethod("POST");
				}

				// 设置cookie
				String cookieStr;

				if (Updater.getMode() == 3) {
					cookieStr = com.brinolin.klb.btw.domain.BTCCMWApplication
							.getUserName();
				} else {
					cookieStr = com.brinolin.klb.btw.domain.BTCCMWApplication
							.getToken();
				}

				if (!AppUtils.isEmpty(cookieStr)) {
					Log.i("KLB_CLIENT", "=====newConnect=====get===cookie======");
					conn.setRequestProperty("Cookie", cookieStr);
				}

				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Language", "zh-CN");
				conn.setRequestProperty("user-agent",
						AppUtils.getDeviceInfo(Logo.getAppContext()));
				conn.connect();

				// The body is key=value pairs joined by '&' with UTF-8 URL-encoded values; entries
				// with a null key are skipped and null values become empty. Example: {a=1, b=null}
				// gives a=1&b= in map order.
				StringBuffer buf = new StringBuffer();
				Map<String, String> params = requestData.getParams();

				if (params != null && !params.isEmpty()) {
					Set<Entry<String, String>> entries = params.entrySet();
					Iterator<Entry<String, String>> iterator = entries
							.iterator();
					Entry<String, String> entry = null;
					String key;
					String value;

					while (iterator.hasNext()) {
						entry = iterator.next();
						key = entry.getKey();
						if (key == null)
							continue;
						value = (entry.getValue() == null) ? "" : entry
								.getValue();

						buf.append(key).append("=")
								.append(URLEncoder.encode(value, "UTF-8"))
								.append("&");
					}
				}

				if (buf.length() > 0) {
					// exclude the append '&'
					buf.deleteCharAt(buf.length() - 1);
				}

				Log.i("KLB_CLIENT", ">>>*********newConnect********request*****************<<<\n");

				Log.i("KLB_CLIENT", "body =" + "[" + requestData.toString() + "]");

				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());

				dos.write(buf.toString().getBytes("UTF-8")); // 写入数据
				dos.flush();
				dos.close();

				int code = conn.getResponseCode();

				Log.i("KLB_CLIENT", ">>>********newConnect***********response*****************<<<\n");

				if (200 == code) {
					if (resultType == 1) {
						responseData = readStream(conn.getInputStream());
						Log.i("KLB_CLIENT", "body =" + "[" + responseData + "]");
					} else if (resultType == 2) {
						responseData = conn.getInputStream();
					}
					// 请求成功，不再重试
					i = 3;
				}

				String cookieHeader = null;
				cookieHeader = conn.getHeaderField("Set-Cookie");

				// The cookie is always written to the token, and in mode 3 it is also written to
				// the user name value.
				if (!AppUtils.isEmpty(cookieHeader)) {

					com.brinolin.klb.btw.domain.BTCCMWApplication
							.setToken(cookieHeader);
					if ((Updater.getMode() == 3)) {
						com.brinolin.klb.btw.domain.BTCCMWApplication
								.setUserName(cookieHeader);
					} else {
						com.brinolin.klb.btw.domain.BTCCMWApplication
								.setToken(cookieHeader);
					}
				}

				// Overwritten on every attempt; getHeaderField returns null when the reply has no
				// Content-Type.
				BTCCMWApplication.contentType = conn.getHeaderField("Content-Type");
				System.out.println("contentType=="
						+ com.brinolin.klb.btw.domain.BTCCMWApplication.contentType);
			} // for

		} catch (Exception ex) {
			Log.e("KLB_CLIENT", ex.toString());
		}
		return responseData;
	}

	/**
	 * Maps the SDK level to a version string for the HTTPS check. Levels without a case, including
	 * every level after HONEYCOMB_MR1, keep "4.2"; for example, FROYO gives "2.2" and
	 * HONEYCOMB_MR1 gives "4.0".
	 */
	private static String getOsVersionName() {

		int sdkVersion = Build.VERSION.SDK_INT;
		String osVersionName = "4.2";

		switch (sdkVersion) {
		case Build.VERSION_CODES.BASE_1_1: {
			osVersionName = "1.1";
			break;
		}
		case Build.VERSION_CODES.CUPCAKE: {
			osVersionName = "1.5";
			break;
		}
		case Build.VERSION_CODES.DONUT: {
			osVersionName = "1.6";
			break;
		}
		case Build.VERSION_CODES.ECLAIR: {
			osVersionName = "2.0";
			break;
		}
		case Build.VERSION_CODES.ECLAIR_0_1: {
			osVersionName = "2.01";
			break;
		}
		case Build.VERSION_CODES.ECLAIR_MR1: {
			osVersionName = "2.1";
			break;
		}
		case Build.VERSION_CODES.FROYO: {
			osVersionName = "2.2";
			break;
		}
		case Build.VERSION_CODES.GINGERBREAD: {
			osVersionName = "2.3.1";
			break;
		}
		case Build.VERSION_CODES.GINGERBREAD_MR1: {
			osVersionName = "2.3.3";
			break;
		}
		case Build.VERSION_CODES.HONEYCOMB: {
			osVersionName = "3.0";
			break;
		}
		case Build.VERSION_CODES.HONEYCOMB_MR1: {
			osVersionName = "4.0";
			break;
		}
		}
		return osVersionName;
	}

	/**
	 * 发送请求，返回结果字符串
	 * 
	 * @param pageRequest
	 *            页面请求
	 * @return 响应字符串
	 */
	public final String requestString(final Request pageRequest) {

		// Only URLs starting with "http" are accepted, which includes https; a null request or URL
		// returns null without any network call.
		if (pageRequest == null || pageRequest.getUrl() == null
				|| !pageRequest.getUrl().startsWith("http")) {
			return null;
		}

		String osV = getOsVersionName();

		String payload;

		// All three conditions must hold for the HttpsURLConnection sender; an https URL without a
		// WAP APN still goes through the HttpClient sender.
		if (networkChecker.hasWapApn()
				&& AppUtils.isNewerVersion(osV, osVersion)
				&& pageRequest.getUrl().startsWith("https")) {

			// The cast holds because resultType 1 yields only a String, defaulting to an empty
			// string on failure.
			payload = (String) this.sendHttpsRequest(pageRequest, 1);

		} else {
			payload = (String) this.sendLegacyRequest(pageRequest, 1);
		}
		return payload;
	}

	public final void setLongTimeout() {
		this.timeoutMillis = 90 * 1000;
	}

	/**
	 * 发送请求，返回结果流
	 * 
	 * @param pageRequest
	 *            页面请求
	 * @return 响应流
	 */
	public final InputStream requestStream(final Request pageRequest) {

		if (pageRequest == null || pageRequest.getUrl() == null
				|| !pageRequest.getUrl().startsWith("http")) {
			return null;
		}
		InputStream payload;
		String osV = getOsVersionName();

		if (networkChecker.hasWapApn()
				&& AppUtils.isNewerVersion(osV, osVersion)
				&& pageRequest.getUrl().startsWith("https")) {

			// With resultType 2 the result is the open response stream or null, and closing it is
			// left to the caller.
			payload = (InputStream) this.sendHttpsRequest(pageRequest, 2);

		} else {
			payload = (InputStream) this.sendLegacyRequest(pageRequest, 2);
		}
		return payload;
	}
}
