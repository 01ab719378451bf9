package stub.bank;

/**
 * Stand-in for the mobile bank's pages after login: cards in the page markup the app's engine
 * renders (the root's children are the page's widgets), built from the session's user. Each page
 * is one small method; the markup pieces (p, font, a, anchor, go, input, ...) are the helpers at
 * the bottom. The hrefs the pages' go elements carry are {@link PageFlow}'s, relative to the
 * app's base https://wap.bank.example/mobilebank/.
 */
public final class BankPages {
	/** The name the phone keeps the transfer help under (the root's local attribute). */
	static final String HELP_PAGE = "/tranhelp";
	private static final String RED = "#CC0000";
	private static final String BR = "<br/>";

	private BankPages() {
	}

	/**
	 * The first page after login and the home page: a greeting with the bank's logo, the user's
	 * cards with their balances, a row of links to the services. It starts the session's idle
	 * clock, and the phone drops its saved help page here (page), so the session forgets it.
	 */
	public static String home(BankServer.Call call) {
		BankData.User user = (BankData.User) call.session.get("user");
		call.session.put(PageFlow.SEEN, System.currentTimeMillis());
		call.session.remove(PageFlow.SAVED);
		StringBuilder b = new StringBuilder(p(esc(user.name) + "，您好！" + img("logo.png") + BR + "欢迎使用手机银行"));
		for (BankData.Card c : user.cards)
			b.append(p(c.number + " 余额：" + font(RED, money(c.balance)) + "元"));
		b.append(p(link("账户查询", go(PageFlow.ACCOUNTS)) + link("转账汇款", go(PageFlow.TRANSFER))
				+ link("解除绑定", go(PageFlow.UNBIND)) + link("退出", go(PageFlow.EXIT))));
		b.append("<page>").append(HELP_PAGE).append("</page>");
		return page("手机银行", b);
	}

	/** The user's cards, each with a button to its details (the card number rides in a setvar). */
	static String accounts(BankData.User user) {
		StringBuilder b = new StringBuilder();
		for (BankData.Card c : user.cards) {
			b.append(p(c.number + BR + "余额：" + font(RED, money(c.balance)) + "元"));
			b.append(button("尾号" + c.number.substring(c.number.length() - 4) + "详情",
					go(PageFlow.DETAIL, setvar("cardNo", c.number), postfield("cardNo", "$(cardNo)"))));
		}
		b.append(link("首页", go(PageFlow.HOME))).append(link("转账汇款", go(PageFlow.TRANSFER)));
		return page("账户查询", b);
	}

	/** One card: its picture, number, holder and balance; back, or transfer out of it. */
	static String detail(BankData.User user, BankData.Card c) {
		return page("账户详情", font("#003399", img("card.png") + "借记卡")
				+ p("卡号：" + c.number + BR + "户名：" + esc(user.name))
				+ p("可用余额：" + font(RED, money(c.balance)) + "元")
				+ confirmbar(button("返回", go(PageFlow.ACCOUNTS)),
						button("转出", go(PageFlow.TRANSFER, postfield("from", "$(cardNo)")))));
	}

	/**
	 * The transfer form: the one-time notice, the card to pay from (preselected when given), the
	 * card to pay to, amount, card password, optional SMS and e-mail notice, the form's token;
	 * the help link opens the saved copy once the phone keeps one.
	 */
	static String transferForm(BankData.User user, String from, String token, boolean helpSaved, BankData d) {
		StringBuilder options = new StringBuilder();
		for (BankData.Card c : user.cards)
			options.append("<option value=\"").append(c.number).append('"')
					.append(c.number.equals(from) ? " selected=\"selected\">" : ">").append(c.number)
					.append(" 余额").append(money(c.balance)).append("元</option>");
		return page("转账汇款", "<pversion id=\"" + esc(d.noticeVersion) + "\">" + p(esc(d.notice)) + "</pversion>"
				+ p("转出账户<select name=\"from\">" + options + "</select>")
				+ p("转入账户" + input("type", "text", "name", "to", "minlength", "16", "maxlength", "19"))
				+ p("转账金额" + input("type", "text", "name", "amount"))
				+ p("取款密码" + input("type", "password", "name", "pwd", "format", "6N"))
				+ p("短信通知" + input("type", "text", "name", "phone", "check", "Phone", "emptyok", "true"))
				+ p("邮件通知" + input("type", "text", "name", "email", "check", "Email", "emptyok", "true"))
				+ input("type", "hidden", "name", "token", "value", token)
				+ button("下一步", go(PageFlow.CONFIRM, postfield("from", "$(from)"), postfield("to", "$(to)"),
						postfield("amount", "$(amount)"), postfield("pwd", "$(pwd)"), postfield("phone", "$(phone)"),
						postfield("email", "$(email)"), postfield("token", "$(token)")))
				+ p(link("转账须知", helpSaved ? go(PageFlow.HELP, postfield("local", HELP_PAGE)) : go(PageFlow.HELP))));
	}

	/** The transfer to confirm: its cards, notices and amount; confirm, or back to the form. */
	static String confirm(PageFlow.Transfer t) {
		String lines = "转出账户：" + t.from.number + BR + "转入账户：" + t.to.number + BR;
		if (!t.phone.isEmpty())
			lines += "短信通知：" + esc(t.phone) + BR;
		if (!t.email.isEmpty())
			lines += "邮件通知：" + esc(t.email) + BR;
		return page("确认转账", p(lines + "转账金额：" + font(RED, money(t.amount)) + "元")
				+ confirmbar(button("确认", go(PageFlow.RESULT)),
						button("返回修改", go(PageFlow.TRANSFER, postfield("from", t.from.number)))));
	}

	/** The transfer done: the new balance, and three ways on. */
	static String transferDone(PageFlow.Transfer t) {
		return alert("转账成功",
				p("已从" + t.from.number + "转出" + money(t.amount) + "元至" + t.to.number)
						+ p(t.from.number + " 余额：" + money(t.from.balance) + "元"),
				button("继续转账", go(PageFlow.TRANSFER)) + button("账户查询", go(PageFlow.ACCOUNTS))
						+ button("返回首页", go(PageFlow.HOME)));
	}

	/** The transfer help, kept by the phone as a saved page; it carries the pages' version. */
	static String help(BankData d) {
		return "<root local=\"" + HELP_PAGE + "\"><card title=\"转账须知\"><version id=\"" + esc(d.pagesVersion) + "\"/>"
				+ p(esc(d.transferHelp)) + p(link("返回转账", go(PageFlow.TRANSFER)) + link("首页", go(PageFlow.HOME))) + "</card></root>";
	}

	/** Asks before logging out: leave, or stay (a button without go). */
	static String exitAsk() {
		return alert("退出", p("确定退出手机银行吗？"),
				button("退出", go(PageFlow.LOGOUT)) + "<anchor type=\"button\">取消</anchor>");
	}

	/** Logged out: a close card, shown before the phone goes back to its start. */
	static String loggedOut() {
		return "<root><card type=\"close\" title=\"退出\">" + p("您已安全退出手机银行，欢迎再次使用！") + "</card></root>";
	}

	/** The phone's binding is revoked: the keychain values are cleared (an item with no value). */
	static String unbound() {
		return page("解除绑定", "<param type=\"security\"><item name=\"UserToken\" value=\"\"/></param>"
				+ p("本机已解除手机银行绑定，再次使用请重新绑定登录") + p(link("首页", go(PageFlow.HOME))));
	}

	/** No logged-in session: its close button logs the phone out. */
	static String expired() {
		return alert("提示", p("会话已超时，请重新登录"), "<close>重新登录</close>");
	}

	/** A refusal: the reason and the alert's own confirm button. */
	static String refusal(String reason) {
		return alert("提示", p(esc(reason)), "");
	}

	static String page(String title, CharSequence body) {
		return "<root><card title=\"" + esc(title) + "\">" + body + "</card></root>";
	}

	static String alert(String title, String body, String buttons) {
		return "<root><card type=\"alert\" title=\"" + esc(title) + "\">" + body + buttons + "</card></root>";
	}

	static String p(String inner) {
		return "<p>" + inner + "</p>";
	}

	static String font(String color, String inner) {
		return "<font color=\"" + color + "\">" + inner + "</font>";
	}

	/** A picture drawn by {@link PageFlow}, relative to the app's image base. */
	static String img(String src) {
		return "<img src=\"" + src + "\"/>";
	}

	static String link(String label, String go) {
		return "<a>" + esc(label) + go + "</a>";
	}

	static String button(String label, String go) {
		return "<anchor type=\"button\">" + esc(label) + go + "</anchor>";
	}

	static String confirmbar(String left, String right) {
		return "<confirmbar>" + left + right + "</confirmbar>";
	}

	/** A POST of href with the given postfield and setvar children. */
	static String go(String href, String... children) {
		return "<go href=\"" + href + "\" method=\"post\">" + String.join("", children) + "</go>";
	}

	static String postfield(String name, String value) {
		return "<postfield name=\"" + name + "\" value=\"" + esc(value) + "\"/>";
	}

	static String setvar(String name, String value) {
		return "<setvar name=\"" + name + "\" value=\"" + esc(value) + "\"/>";
	}

	/** An input with the given attribute names and values. */
	static String input(String... attributes) {
		StringBuilder s = new StringBuilder("<input");
		for (int i = 0; i < attributes.length; i += 2)
			s.append(' ').append(attributes[i]).append("=\"").append(esc(attributes[i + 1])).append('"');
		return s.append("/>").toString();
	}

	/** Fen as yuan with two decimals. */
	static String money(long fen) {
		return fen / 100 + "." + String.format("%02d", fen % 100);
	}

	private static String esc(String s) {
		return BankServer.esc(s);
	}
}
