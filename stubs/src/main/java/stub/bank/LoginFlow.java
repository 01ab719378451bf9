package stub.bank;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

/**
 * Stand-in for the bank's login service (https://mbank.example/mobilebank/): the first login that
 * binds a phone and issues its device token, the token check, password login, card login and the
 * check-code image card login is tied to. A login keeps the user in the session ("user") and
 * answers the mobile bank's first page ({@link BankPages#home}).
 */
public final class LoginFlow {
	private static final String FLOW = "/com.brinolin.mbp.logn.";
	private static final SecureRandom random = new SecureRandom();
	/** The code of the check-code image drawn last, as a person reads it off the screen. */
	private static volatile String shownCode;

	private LoginFlow() {
	}

	/** The digits of the check-code image the server drew last. */
	public static String shownCode() {
		return shownCode;
	}

	static void register() {
		BankServer.route(FLOW + "trs_lognFirstLogn.flow", LoginFlow::firstLogin);
		BankServer.route(FLOW + "trs_lognCheckUserToken.flow", LoginFlow::checkToken);
		BankServer.route(FLOW + "trs_logn.flow", LoginFlow::login);
		BankServer.route(FLOW + "trs_logn_public.flow", LoginFlow::cardLogin);
		BankServer.route("/CMAppDymcode", LoginFlow::checkCode);
	}

	/** phone, password, deviceid: binds the device with a token of deviceid + PubKey hashed MN times. */
	private static String firstLogin(BankServer.Call call) {
		BankData.User user = BankServer.data.userByPhone(call.param("phone"));
		if (user == null || !user.password.equals(call.param("password")))
			return alert("手机号或密码错误");
		String pubKey = hex(8);
		int rounds = 2 + random.nextInt(4);
		String token = hashRepeatedly(call.param("deviceid") + pubKey, rounds) + hex(4);
		BankServer.data.tokens.put(token, new BankData.Binding(user));
		call.session.put("user", user);
		String page = BankPages.home(call);
		int end = page.lastIndexOf("</card>");
		return page.substring(0, end) + "<param type=\"security\"><item name=\"UserToken\" value=\"" + token
				+ "\"/><item name=\"PubKey\" value=\"" + pubKey + "\"/><item name=\"MN\" value=\"" + rounds
				+ "\"/></param>" + page.substring(end);
	}

	/** UserToken: the user's greeting for a token in force, else the code telling why not. */
	private static String checkToken(BankServer.Call call) {
		BankData.Binding b = BankServer.data.tokens.get(call.param("UserToken"));
		if (b == null || !b.state.isEmpty())
			return "<root><param/><code>" + (b == null ? "000" : b.state) + "</code></root>";
		return "<root><pp>" + BankServer.esc(b.user.name) + "，您好！欢迎使用手机银行</pp></root>";
	}

	/** password, UserToken: the login of a bound phone. */
	private static String login(BankServer.Call call) {
		BankData.Binding b = BankServer.data.tokens.get(call.param("UserToken"));
		if (b == null || !b.state.isEmpty())
			return alert("本机未绑定手机银行，请重新绑定");
		if (!b.user.password.equals(call.param("password")))
			return alert("登录密码错误");
		call.session.put("user", b.user);
		return BankPages.home(call);
	}

	/** lognAccNo, lognPassword, checkCode: the login with a card and its bank password. */
	private static String cardLogin(BankServer.Call call) {
		if (!call.param("checkCode").equals(call.session.get("checkCode")))
			return alert("验证码错误");
		BankData.Card card = BankServer.data.card(call.param("lognAccNo"));
		if (card == null || !card.password.equals(call.param("lognPassword")))
			return alert("卡号或密码错误");
		for (BankData.User u : BankServer.data.users)
			if (u.cards.contains(card))
				call.session.put("user", u);
		call.session.remove("checkCode");
		return BankPages.home(call);
	}

	/** A new five-digit code for this session, drawn as a PNG image. */
	private static String checkCode(BankServer.Call call) throws IOException {
		String code = String.format("%05d", random.nextInt(100000));
		call.session.put("checkCode", code);
		shownCode = code;
		codeImage(call, code);
		return null;
	}

	/** Answers the code drawn as a PNG image, as a check-code or dynamic-code picture shows it. */
	static void codeImage(BankServer.Call call, String code) throws IOException {
		BufferedImage image = new BufferedImage(72, 24, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 72, 24);
		g.setColor(Color.BLUE);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 16));
		g.drawString(code, 6, 18);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		call.raw("image/png", png.toByteArray());
	}

	private static String alert(String reason) {
		return "<root><card type=\"alert\"><p>" + BankServer.esc(reason) + "</p></card></root>";
	}

	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02x", x & 0xff));
		return s.toString();
	}

	/** n rounds of MD5, each over the UTF-8 bytes of the previous round's lower-case hex. */
	static String hashRepeatedly(String text, int n) {
		try {
			for (int i = 0; i < n; i++) {
				StringBuilder s = new StringBuilder();
				for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
					s.append(String.format("%02x", x & 0xff));
				text = s.toString();
			}
			return text;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
