package stub.bank;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Stand-in for the bank's server (wap.bank.example, mbank.example): an HTTPS server on
 * 127.0.0.1:443 answering the app's flows from the small data in {@link BankData}. It speaks
 * plain HTTP/1.1, one request a connection, and keeps header names as written ("Set-Cookie").
 * Its key is read from the key store named by the system property bankstub.keystore
 * (made by keytool at build time, password "changeit").
 */
public final class BankServer {

	/** One flow: answers a request with XML text, or sets the raw body itself. */
	public interface Flow {
		String answer(Call call) throws IOException;
	}

	/** A request as the flows see it. */
	public static final class Call {
		public final String path;
		public final Map<String, String> params;
		public final Map<String, Object> session;
		String contentType = "text/xml; charset=UTF-8";
		byte[] body;

		Call(String path, Map<String, String> params, Map<String, Object> session) {
			this.path = path;
			this.params = params;
			this.session = session;
		}

		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** Answers raw bytes instead of XML text. */
		public void raw(String type, byte[] bytes) {
			contentType = type;
			body = bytes;
		}
	}

	private static ServerSocket server;
	private static final Map<String, Flow> routes = new LinkedHashMap<String, Flow>();
	private static final Map<String, Map<String, Object>> sessions = new HashMap<String, Map<String, Object>>();
	private static int nextSession;
	/** The server's data; made anew at each start. */
	public static BankData data;

	private BankServer() {
	}

	/** A flow answers the paths that end with its key. */
	public static void route(String pathEnd, Flow flow) {
		routes.put(pathEnd, flow);
	}

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		data = new BankData();
		sessions.clear();
		routes.clear();
		VersionFlow.register();
		MapFlow.register();
		LoginFlow.register();
		PageFlow.register();
		B2cFlow.register();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("bankstub.keystore"))) {
			ks.load(in, "changeit".toCharArray());
		}
		// the JDK's own TLS, whatever provider the phone's runtime puts first
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		SSLServerSocket socket = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(443, 50,
				InetAddress.getByName("127.0.0.1"));
		server = socket;
		Thread accept = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					// a connection accept() hands back after stop() goes unanswered
					if (socket.isClosed())
						s.close();
					else
						new Thread(() -> serve(s)).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "bank-server");
		accept.setDaemon(true);
		accept.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
				// already closed
			}
			server = null;
		}
	}

	private static void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String[] request = readLine(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				if (colon > 0)
					headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
			String length = headers.get("content-length");
			byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
			URI uri = URI.create(request[1]);
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(uri.getRawQuery(), params);
			parseForm(new String(body, StandardCharsets.UTF_8), params);
			StringBuilder head = new StringBuilder();
			Call call = new Call(uri.getPath(), params, session(headers.get("cookie"), head));
			int code = 200;
			byte[] out;
			try {
				out = answer(call);
				if (out == null) {
					code = 404;
					out = ("no flow at " + call.path).getBytes(StandardCharsets.UTF_8);
				}
			} catch (RuntimeException e) {
				code = 500;
				out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			}
			OutputStream os = s.getOutputStream();
			os.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + call.contentType
					+ "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n" + head + "\r\n")
							.getBytes(StandardCharsets.UTF_8));
			os.write(out);
			os.flush();
		} catch (IOException | RuntimeException e) {
			// the client went away
		}
	}

	/** The caller's session, or a new one announced with a Set-Cookie line in head. */
	private static Map<String, Object> session(String cookie, StringBuilder head) {
		String sid = sessionId(cookie);
		synchronized (sessions) {
			Map<String, Object> session = sid == null ? null : sessions.get(sid);
			if (session == null) {
				sid = String.valueOf(++nextSession);
				session = new HashMap<String, Object>();
				sessions.put(sid, session);
				head.append("Set-Cookie: SID=").append(sid).append("; Path=/\r\n");
			}
			return session;
		}
	}

	/** The body the flow for this path answers, or null where no flow serves it. */
	private static byte[] answer(Call call) throws IOException {
		Flow flow = null;
		for (Map.Entry<String, Flow> e : routes.entrySet())
			if (call.path.endsWith(e.getKey()))
				flow = e.getValue();
		if (flow == null)
			return null;
		String xml;
		synchronized (BankServer.class) {
			xml = flow.answer(call);
		}
		return call.body != null ? call.body : xml.getBytes(StandardCharsets.UTF_8);
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				line.write(c);
		return line.toString(StandardCharsets.UTF_8);
	}

	/** The session id out of a Cookie header sent back as it came ("SID=n; Path=/"). */
	private static String sessionId(String cookie) {
		if (cookie == null)
			return null;
		for (String part : cookie.split(";")) {
			String p = part.trim();
			if (p.startsWith("SID="))
				return p.substring(4);
		}
		return null;
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			// the phone sends a list value "[a, b]" as one pair a value: a repeated name keeps them all, "a, b"
			into.merge(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8),
					(a, b) -> a + "," + b);
		}
	}

	/** Escapes text for an XML attribute or element. */
	public static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
