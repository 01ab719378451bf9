package stub.bank;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.List;

/**
 * Stand-in for the bank's online-shop payment service (https://wap.bank.example/mobilebank/, the
 * app's shop session): binding a phone from the shop with a dynamic code, the shop login and its
 * easy-password change, the order of a shop's pay link, signing a card for shop payments and
 * paying with it.
 * <p>
 * A pay link carries {@code plain} and {@code signature}. The plain value is the upper-case hex
 * (two digits a byte) of the UTF-8 text {@code orderNo|merchant|amount|date|returnUrl}, amount in
 * yuan with two decimals ("125.00"), date as yyyyMMdd: safe in a link as it is, since the app
 * keeps the link's values without decoding them. The signature is the lower-case hex MD5 of the
 * UTF-8 bytes of plain followed by the merchant's key ({@link BankData#merchantKeys});
 * {@link #payLink} makes both as a shop would.
 * <p>
 * Dynamic codes are six digits, kept in the session until a right one is used: an image code is
 * drawn anew at each fetch of {@code /TWBank/b2cDyCode} or {@code /bank/b2cDyCode}; an SMS code
 * is "sent" with the answer that asks for it and again at each post to {@code b2cSmsCode}.
 * {@link #shownCode()} gives the one issued last, as a person reads it off the screen or the SMS.
 */
public final class B2cFlow {
	private static final String IMAGE_CODE = "b2cDyCode";
	private static final String SMS_CODE = "b2cSmsCode";
	/** The seconds an SMS code's resend waits; empty for none. */
	public static String maxTime = "60";
	private static final SecureRandom random = new SecureRandom();
	private static volatile String shownCode;
	private static int nextFlow;

	/** An order of a shop, made from a pay link's plain value; amount in fen. */
	public static final class Order {
		public final String number;
		public final String merchant;
		public final long amount;
		public final String date;
		public final String returnUrl;
		/** The card that paid it and the day, null while unpaid. */
		public BankData.Card paidWith;
		public LocalDate paidOn;

		Order(String number, String merchant, long amount, String date, String returnUrl) {
			this.number = number;
			this.merchant = merchant;
			this.amount = amount;
			this.date = date;
			this.returnUrl = returnUrl;
		}
	}

	private B2cFlow() {
	}

	/** The six digits of the dynamic code issued last (image drawn or SMS sent). */
	public static String shownCode() {
		return shownCode;
	}

	/** The query of a pay link ("plain=…&signature=…") as the merchant's shop forms it. */
	public static String payLink(String orderNo, String merchant, String amount, String date, String returnUrl) {
		String text = orderNo + "|" + merchant + "|" + amount + "|" + date + "|" + returnUrl;
		StringBuilder plain = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.UTF_8))
			plain.append(String.format("%02X", b & 0xff));
		return "plain=" + plain + "&signature=" + sign(plain.toString(), BankServer.data.merchantKeys.get(merchant));
	}

	static void register() {
		BankServer.route("/com.brinolin.mbp.logn.trs_lognFirstLogn_b2c.flow", B2cFlow::bind);
		BankServer.route("/com.brinolin.mbp.logn.trs_logn_b2c.flow", B2cFlow::login);
		BankServer.route("/com.brinolin.mbp.pay.trs_pay_pay.flow", B2cFlow::pay);
		BankServer.route("/" + IMAGE_CODE, B2cFlow::imageCode);
		BankServer.route("/" + SMS_CODE, call -> {
			newCode(call);
			return answer(new StringBuilder(ok("验证码已发送")));
		});
	}

	/** 0: phone, password, deviceid; 1: lognBNDResAction; 4: lognLONPswModAction. */
	private static String bind(BankServer.Call call) {
		String action = call.param("_eosFlowAction");
		if (action.equals("lognLONPswModAction"))
			return changePassword(call);
		if (action.equals("lognBNDResAction"))
			return bindCard(call);
		BankData.User user = BankServer.data.userByPhone(call.param("phone"));
		if (user == null || !user.password.equals(call.param("password")))
			return refuse("EBLN1001", "手机号或登录密码错误");
		call.session.remove("b2cLogin");
		call.session.put("b2cPending", user);
		call.session.put("b2cDevice", call.param("deviceid"));
		StringBuilder a = new StringBuilder(ok("交易成功"));
		a.append(field("idNumber", "身份证号：" + mask(user.idNumber)));
		a.append(codeFields(call, user.cards.get(0)));
		a.append("<info_list><field name=\"title\">请选择绑定的银行卡</field>");
		for (int i = 0; i < user.cards.size(); i++) {
			BankData.Card c = user.cards.get(i);
			a.append("<field-list name=\"").append(i).append("\">").append(field("display", mask(c.number)))
					.append(field("des", c.signed ? "已开通网上支付" : "未开通网上支付")).append("</field-list>");
		}
		return answer(a.append("</info_list>"));
	}

	/** dynamicPass, accNoIndex: the right code binds the device and logs the shop session in. */
	private static String bindCard(BankServer.Call call) {
		BankData.User user = (BankData.User) call.session.get("b2cPending");
		if (user == null)
			return close("EBLN0001", "登录已失效，请重新登录");
		if (card(user, call.param("accNoIndex")) == null)
			return refuse("EBLN1003", "请选择银行卡");
		if (!codeRight(call, call.param("dynamicPass")))
			return refuse("EBLN1004", "动态口令错误");
		String pubKey = LoginFlow.hex(8);
		int rounds = 2 + random.nextInt(4);
		String token = LoginFlow.hashRepeatedly(call.session.get("b2cDevice") + pubKey, rounds) + LoginFlow.hex(4);
		BankData.Binding binding = new BankData.Binding(user);
		BankServer.data.tokens.put(token, binding);
		call.session.remove("b2cPending");
		call.session.put("b2cLogin", binding);
		return answer(new StringBuilder(ok("绑定成功")).append(easyFlag(user)).append(
				"<param type=\"security\"><item name=\"UserToken\" value=\"" + token + "\"/><item name=\"PubKey\" value=\""
						+ pubKey + "\"/><item name=\"MN\" value=\"" + rounds + "\"/></param>"));
	}

	/** lognPassword, newLognPassword, newLognPasswordAgain: the logged-in user's new password. */
	private static String changePassword(BankServer.Call call) {
		BankData.Binding b = loggedIn(call);
		if (b == null)
			return close("EBLN0001", "登录已失效，请重新登录");
		String pw = call.param("newLognPassword");
		if (!b.user.password.equals(call.param("lognPassword")))
			return refuse("EBLN1002", "原登录密码错误");
		if (!pw.equals(call.param("newLognPasswordAgain")))
			return refuse("EBLN1005", "两次输入的新密码不一致");
		if (pw.length() < 6 || easy(pw) || pw.equals(b.user.password))
			return refuse("EBLN1006", "新密码过于简单，请使用字母和数字的组合");
		b.user.password = pw;
		return answer(new StringBuilder(ok("密码修改成功")));
	}

	/** password, UserToken: the shop login of a bound phone. */
	private static String login(BankServer.Call call) {
		BankData.Binding b = BankServer.data.tokens.get(call.param("UserToken"));
		if (b == null || !b.state.isEmpty())
			return refuse("EBLN0002", "本机未绑定手机银行，请重新绑定");
		if (!b.user.password.equals(call.param("password")))
			return refuse("EBLN1002", "登录密码错误");
		call.session.put("b2cLogin", b);
		return answer(new StringBuilder(ok("登录成功")).append(easyFlag(b.user)));
	}

	/** 2: plain, signature; then by _eosFlowAction: the card, the sign, the payment. */
	private static String pay(BankServer.Call call) {
		BankData.Binding b = loggedIn(call);
		if (b == null)
			return close("EBLN0001", "登录已失效，请重新登录");
		String action = call.param("_eosFlowAction");
		if (action.isEmpty())
			return order(call, b.user);
		Order o = (Order) call.session.get("b2cOrder");
		if (o == null)
			return refuse("EPAY0001", "没有待支付的订单");
		if (action.equals("payPayInfoAction")) {
			BankData.Card c = card(b.user, call.param("accNoIndex"));
			if (c == null)
				return refuse("EPAY0002", "请选择支付卡");
			call.session.put("b2cCard", c);
			return cardAnswer(call, o, c);
		}
		BankData.Card c = (BankData.Card) call.session.get("b2cCard");
		if (c == null)
			return refuse("EPAY0002", "请选择支付卡");
		if (action.equals("payPaySignAcion")) {
			if (!codeRight(call, call.param("dynamicCode")))
				return refuse("EPAY1004", "签约验证码错误");
			c.signed = true;
			return answer(new StringBuilder(ok("签约成功")).append(field("tranFlow", String.format("QY%08d", ++nextFlow)))
					.append(field("accNo", mask(c.number))).append(field("perTransLimit", yuan(c.perTransLimit)))
					.append(field("perDayLimit", yuan(c.perDayLimit))));
		}
		if (!c.signed)
			return refuse("EPAY1001", "该卡未开通网上支付，请先签约");
		if (action.equals("payPayChkAction"))
			return cardAnswer(call, o, c);
		if (!action.equals("payPayAction"))
			return refuse("EPAY0003", "交易不存在");
		if (o.paidWith != null)
			return refuse("EPAY1002", "订单已支付");
		if (o.amount > c.perTransLimit)
			return refuse("EPAY1005", "超过单笔支付限额" + yuan(c.perTransLimit) + "元");
		if (paidToday(c) + o.amount > c.perDayLimit)
			return refuse("EPAY1006", "超过日累计支付限额" + yuan(c.perDayLimit) + "元");
		if (o.amount > c.balance)
			return refuse("EPAY1007", "余额不足");
		if (!codeRight(call, call.param("dynamicCode")))
			return refuse("EPAY1004", "支付验证码错误");
		c.balance -= o.amount;
		o.paidWith = c;
		o.paidOn = LocalDate.now();
		return answer(new StringBuilder(ok("支付成功")).append(field("orderNo", o.number))
				.append(field("amount", yuan(o.amount))).append(field("accNo", mask(c.number)))
				.append(field("date", o.paidOn.toString())).append(field("merchantUrl", o.returnUrl)));
	}

	/** The order of a pay link, checked against its signature, with the user's cards to pay by. */
	private static String order(BankServer.Call call, BankData.User user) {
		String plain = call.param("plain");
		String[] f;
		try {
			byte[] bytes = new byte[plain.length() / 2];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = (byte) Integer.parseInt(plain.substring(2 * i, 2 * i + 2), 16);
			f = new String(bytes, StandardCharsets.UTF_8).split("\\|", -1);
		} catch (NumberFormatException e) {
			f = new String[0];
		}
		if (f.length != 5 || !f[2].matches("\\d+\\.\\d\\d"))
			return refuse("EPAY0004", "订单信息有误");
		String key = BankServer.data.merchantKeys.get(f[1]);
		if (key == null || !sign(plain, key).equals(call.param("signature")))
			return refuse("EPAY0005", "订单签名验证失败");
		Order o = BankServer.data.orders.get(f[0]);
		if (o == null) {
			o = new Order(f[0], f[1], Long.parseLong(f[2].replace(".", "")), f[3], f[4]);
			BankServer.data.orders.put(o.number, o);
		}
		if (o.paidWith != null)
			return refuse("EPAY1002", "订单已支付");
		call.session.put("b2cOrder", o);
		StringBuilder a = new StringBuilder(ok("交易成功")).append(orderFields(o)).append("<info_list>");
		for (int i = 0; i < user.cards.size(); i++) {
			BankData.Card c = user.cards.get(i);
			a.append("<field-list name=\"").append(i).append("\">").append(field("isSign", c.signed ? "YES" : "NO"))
					.append(field("content", mask(c.number))).append("</field-list>");
		}
		return answer(a.append("</info_list>"));
	}

	/** The order and the chosen card, with a dynamic code of the card's kind. */
	private static String cardAnswer(BankServer.Call call, Order o, BankData.Card c) {
		return answer(new StringBuilder(ok("交易成功")).append(orderFields(o)).append(field("accNo", mask(c.number)))
				.append(codeFields(call, c)));
	}

	/** An image code (drawn when fetched) or an SMS code (sent now), by the card's code type. */
	private static String codeFields(BankServer.Call call, BankData.Card c) {
		boolean image = "0".equals(c.codeType);
		if (image)
			call.session.remove("b2cCode");
		else
			newCode(call);
		return field("dyCodeURL", image ? IMAGE_CODE : SMS_CODE) + field("snType", image ? "0" : "1")
				+ field("maxTime", maxTime);
	}

	private static String imageCode(BankServer.Call call) throws IOException {
		LoginFlow.codeImage(call, newCode(call));
		return null;
	}

	/** A new six-digit code for the session, never the same as the one shown before it. */
	private static String newCode(BankServer.Call call) {
		String code;
		do
			code = String.format("%06d", random.nextInt(1000000));
		while (code.equals(shownCode));
		call.session.put("b2cCode", code);
		shownCode = code;
		return code;
	}

	/** A right code is used up; a wrong one leaves the issued code as it was. */
	private static boolean codeRight(BankServer.Call call, String code) {
		if (!code.equals(call.session.get("b2cCode")))
			return false;
		call.session.remove("b2cCode");
		return true;
	}

	private static BankData.Binding loggedIn(BankServer.Call call) {
		BankData.Binding b = (BankData.Binding) call.session.get("b2cLogin");
		return b == null || !b.state.isEmpty() ? null : b;
	}

	private static BankData.Card card(BankData.User user, String index) {
		List<BankData.Card> cards = user.cards;
		return index.matches("\\d+") && Integer.parseInt(index) < cards.size() ? cards.get(Integer.parseInt(index)) : null;
	}

	private static long paidToday(BankData.Card c) {
		long sum = 0;
		for (Order o : BankServer.data.orders.values())
			if (o.paidWith == c && LocalDate.now().equals(o.paidOn))
				sum += o.amount;
		return sum;
	}

	/** A password of one kind of character only (all digits or all letters) must be changed. */
	private static boolean easy(String pw) {
		return pw.matches("\\d+") || pw.matches("[A-Za-z]+");
	}

	private static String easyFlag(BankData.User user) {
		return easy(user.password) ? field("isPassFlag", "1") + field("warmInfo", "您的登录密码过于简单，请修改后再支付") : "";
	}

	private static String orderFields(Order o) {
		return field("orderNo", o.number) + field("merchantName", o.merchant) + field("orderDate", o.date)
				+ field("amount", yuan(o.amount));
	}

	private static String sign(String plain, String key) {
		try {
			StringBuilder s = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest((plain + key).getBytes(StandardCharsets.UTF_8)))
				s.append(String.format("%02x", x & 0xff));
			return s.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String mask(String s) {
		return s.length() < 10 ? s : s.substring(0, 6) + "*".repeat(s.length() - 10) + s.substring(s.length() - 4);
	}

	private static String yuan(long fen) {
		return String.format("%d.%02d", fen / 100, fen % 100);
	}

	private static String field(String name, String value) {
		return "<field name=\"" + name + "\">" + BankServer.esc(value) + "</field>";
	}

	private static String ok(String info) {
		return field("returnCode", "000000") + field("returnInfo", info);
	}

	private static String answer(StringBuilder card) {
		return "<root><card>" + card + "</card></root>";
	}

	private static String refuse(String code, String info) {
		return "<root><card>" + field("returnCode", code) + field("returnInfo", info) + "</card></root>";
	}

	/** A refusal that ends the shop session: the app's dialog logs the shop out. */
	private static String close(String code, String info) {
		return "<root><card>" + field("returnCode", code) + field("returnInfo", info)
				+ "<message afterShow=\"close\"/></card></root>";
	}
}
