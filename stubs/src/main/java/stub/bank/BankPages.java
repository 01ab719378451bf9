package stub.bank;

import java.time.LocalDate;
import java.util.Collection;
import java.util.Map;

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
	 * cards with their balances, a row of links to the services, the title bar's button to all
	 * services. It starts the session's idle
	 * clock, and the phone drops its saved help page here (page), so the session forgets it.
	 */
	public static String home(BankServer.Call call) {
		BankData.User user = (BankData.User) call.session.get("user");
		call.session.put(PageFlow.SEEN, System.currentTimeMillis());
		call.session.remove(PageFlow.SAVED);
		StringBuilder b = new StringBuilder(nava("服务", go(PageFlow.SERVICES)));
		b.append(p(esc(user.name) + "，您好！" + img("logo.png") + BR + "欢迎使用手机银行"));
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

	/** All services: the main ones as a grid of pictures, the others as a list; the title bar's button goes home. */
	static String services() {
		return page("全部服务", nava("首页", go(PageFlow.HOME)) + "<menu type=\"full\">"
				+ menuitem("我的账户", "wodezhanghu.png", go(PageFlow.OVERVIEW, setvar("hideBal", "0")))
				+ menuitem("转账汇款", "zhuanzhanghuikuan.png", go(PageFlow.TRANSFER))
				+ menuitem("短信转账", "anquanzhongxin.png", go(PageFlow.SMS_TRANSFER))
				+ menuitem("明细查询", "kehufuwu.png", go(PageFlow.STMT_FORM))
				+ "<menuitem name=\"生活缴费\" src=\"zizhujiaofei.png\" href=\"" + PageFlow.PAYMENTS + "\"/></menu>"
				+ "<menu type=\"list\">" + menuitem("账户查询", null, go(PageFlow.ACCOUNTS))
				+ "<menuitem name=\"解除绑定\" href=\"" + PageFlow.UNBIND + "\"/>" + menuitem("退出", null, go(PageFlow.EXIT))
				+ "</menu>");
	}

	/**
	 * The user's cards as a table, each opening its details, with their total; the balances show
	 * or are masked as the phone's own hideBal says (the two buttons below set it), then shortcuts.
	 * The buttons come after the ifs: a go's setvar is cached as soon as it is drawn.
	 */
	static String overview(BankData.User user) {
		StringBuilder shown = new StringBuilder(), masked = new StringBuilder();
		long total = 0;
		for (BankData.Card c : user.cards) {
			total += c.balance;
			shown.append(cardCell(user, c, money(c.balance) + "元"));
			masked.append(cardCell(user, c, "****"));
		}
		String head = "<tableview><section title=\"借记卡（" + user.cards.size() + "张）\"><sectionheaderview>"
				+ p("点击账户查看详情") + "</sectionheaderview>";
		return page("我的账户", nava("服务", go(PageFlow.SERVICES))
				+ "<if item1=\"$(hideBal)\" compare=\"!=\" item2=\"1\">" + head + shown + "</section>"
				+ "<cell type=\"view\">合计可用余额：" + font(RED, money(total)) + "元</cell></tableview></if>"
				+ "<if item1=\"$(hideBal)\" compare=\"==\" item2=\"1\">" + head + masked + "</section></tableview></if>"
				+ "<select style=\"segment\"><option onpick=\"go\">显示余额" + go(PageFlow.OVERVIEW, setvar("hideBal", "0"))
				+ "</option><option onpick=\"go\">隐藏余额" + go(PageFlow.OVERVIEW, setvar("hideBal", "1")) + "</option></select>"
				+ "<tableview><section title=\"常用功能\">" + viewCell("明细查询", go(PageFlow.STMT_FORM))
				+ viewCell("转账汇款", go(PageFlow.TRANSFER)) + "</section></tableview>");
	}

	private static String cardCell(BankData.User user, BankData.Card c, String balance) {
		return "<cell onpick=\"go\" display=\"" + c.number + "\" rightdisplay=\"" + balance + "\" des=\""
				+ esc(user.name) + " 借记卡\" rightdes=\"可用余额\">"
				+ go(PageFlow.DETAIL, setvar("cardNo", c.number), postfield("cardNo", "$(cardNo)")) + "</cell>";
	}

	/**
	 * The statement's query: the card (radio cells), the kinds of lines (checkbox cells), the date
	 * range (fields whose button picks a date, or one of the card's dates from the server).
	 */
	static String statementForm(BankData.User user) {
		StringBuilder cards = new StringBuilder();
		for (BankData.Card c : user.cards)
			cards.append("<cell onpick=\"radio\" name=\"stmtAcct\" value=\"").append(c.number).append("\" display=\"")
					.append(c.number).append(c == user.cards.get(0) ? "\" selected=\"selected\"/>" : "\"/>");
		LocalDate today = LocalDate.now();
		return page("明细查询", nava("服务", go(PageFlow.SERVICES))
				+ "<tableview><section title=\"查询账户\"><sectionheaderview/>" + cards + "</section>"
				+ "<section title=\"交易类型\"><sectionheaderview/>" + kind("in", "收入") + kind("out", "支出")
				+ "</section></tableview>" + p("起始日期") + cpinput("stmtStart", today.minusDays(30), "<actionsheet>"
						+ dateFunction("选择日期") + "<function>有交易的日期"
						+ go(PageFlow.TXN_DATES, postfield("acct", "$(stmtAcct)")) + "</function></actionsheet>")
				+ p("结束日期") + cpinput("stmtEnd", today, dateFunction("结束日期"))
				+ button("查询", go(PageFlow.STATEMENT, postfield("acct", "$(stmtAcct)"), postfield("kinds", "$(stmtKinds)"),
						postfield("start", "$(stmtStart)"), postfield("end", "$(stmtEnd)"))));
	}

	private static String kind(String value, String label) {
		return "<cell onpick=\"checkbox\" name=\"stmtKinds\" value=\"" + value + "\" display=\"" + label
				+ "\" selected=\"selected\"/>";
	}

	private static String cpinput(String name, Object value, String chooser) {
		return "<cpinput name=\"" + name + "\" type=\"text\" value=\"" + value + "\" buttontext=\"选择\">" + chooser
				+ "</cpinput>";
	}

	private static String dateFunction(String label) {
		return "<function type=\"date\" valueformat=\"YYYY-MM-DD\">" + label + "</function>";
	}

	/**
	 * The statement lines (line → balance after it): a row of buttons for the last week, month
	 * and three months, then one cell a line, opening the line.
	 */
	static String statement(BankData.Card c, String kinds, LocalDate start, LocalDate end, Map<BankData.Txn, Long> lines) {
		LocalDate today = LocalDate.now();
		StringBuilder cells = new StringBuilder();
		for (Map.Entry<BankData.Txn, Long> e : lines.entrySet())
			cells.append("<cell onpick=\"go\" display=\"").append(esc(e.getKey().memo)).append("\" rightdisplay=\"")
					.append(e.getKey().amount > 0 ? "+" : "-").append(money(Math.abs(e.getKey().amount)))
					.append("\" des=\"").append(e.getKey().date).append("\" rightdes=\"余额").append(money(e.getValue()))
					.append("\">").append(go(PageFlow.TXN, postfield("id", String.valueOf(e.getKey().id)))).append("</cell>");
		StringBuilder periods = new StringBuilder("<select style=\"segment\">");
		String[] names = { "近一周", "近一月", "近三月" };
		int[] days = { 7, 30, 90 };
		for (int i = 0; i < days.length; i++)
			periods.append("<option onpick=\"go\">").append(names[i]).append(go(PageFlow.STATEMENT, postfield("acct", c.number),
					postfield("kinds", kinds), postfield("start", today.minusDays(days[i]).toString()),
					postfield("end", today.toString()))).append("</option>");
		return page("交易明细", nava("服务", go(PageFlow.SERVICES)) + p("账户：" + c.number + BR + start + " 至 " + end)
				+ periods + "</select>" + (lines.isEmpty() ? p("查询期间内没有交易")
						: "<tableview><section title=\"共" + lines.size() + "笔\"><sectionheaderview/>" + cells
								+ "</section></tableview>"));
	}

	/** One statement line. */
	static String txn(BankData.Card c, BankData.Txn t) {
		return alert("交易详情", p("账户：" + c.number + BR + "日期：" + t.date + BR + "摘要：" + esc(t.memo) + BR + "金额："
				+ (t.amount > 0 ? "+" : "-") + money(Math.abs(t.amount)) + "元"), "");
	}

	/** A pick list for a field: each value, and (when names are given) the payee name it fills in. */
	static String pickList(Collection<String> values, Map<String, String> names) {
		StringBuilder b = new StringBuilder("<root><datatable>");
		for (String v : values)
			b.append("<datacell value=\"").append(esc(v)).append("\">")
					.append(names == null ? "" : "<setinput name=\"smsToName\" value=\"" + esc(names.get(v)) + "\"/>")
					.append("</datacell>");
		return b.append("</datatable></root>").toString();
	}

	/**
	 * Top-up and bills, one tab each: the phone number (or one picked from the phone's contacts),
	 * the amount (radio buttons), the card to pay from; the user's utility accounts (each option
	 * keeps its account number in a setvar) and the card to pay from.
	 */
	static String payments(BankData.User user, BankData d) {
		StringBuilder bills = new StringBuilder();
		for (BankData.Bill b : d.bills)
			if (b.owner == user)
				bills.append("<option value=\"").append(b.utility).append("\">").append(utility(b.utility)).append("（户号")
						.append(b.account).append("）应缴").append(money(b.due)).append("元")
						.append(setvar("billAcct", b.account)).append("</option>");
		return page("生活缴费", nava("服务", go(PageFlow.SERVICES)) + "<segment><segmentcell title=\"手机充值\">"
				+ p("充值号码") + cpinput("mobile", user.phone, "<function type=\"phone\">通讯录</function>")
				+ p("充值金额") + "<select name=\"topup\" style=\"segment\"><option value=\"50\" title=\"50元\"/>"
				+ "<option value=\"100\" title=\"100元\"/><option value=\"200\" title=\"200元\"/></select>"
				+ p("付款账户") + cardSelect("topupFrom", user)
				+ button("充值", go(PageFlow.TOPUP, postfield("mobile", "$(mobile)"), postfield("amount", "$(topup)"),
						postfield("from", "$(topupFrom)")))
				+ "</segmentcell><segmentcell title=\"生活缴费\">" + p("缴费项目") + "<select name=\"utility\">" + bills
				+ "</select>" + p("付款账户") + cardSelect("billFrom", user)
				+ button("缴费", go(PageFlow.BILLPAY, postfield("utility", "$(utility)"), postfield("account", "$(billAcct)"),
						postfield("from", "$(billFrom)")))
				+ "</segmentcell></segment>");
	}

	static String utility(String code) {
		return "water".equals(code) ? "水费" : "power".equals(code) ? "电费" : "燃气费";
	}

	/** A payment done: what was paid, and the card's balance. */
	static String paid(String title, String what, BankData.Card from) {
		return alert(title, p(what) + p(from.number + " 余额：" + money(from.balance) + "元"), "");
	}

	/**
	 * A transfer confirmed by the SMS code just sent to the user's phone: the card to pay from,
	 * the payee (picked from the server's list, which fills in the name too), amount, the code,
	 * and the button that sends a new code once its countdown ends.
	 */
	static String smsTransfer(BankData.User user, String phone) {
		return page("短信转账", nava("服务", go(PageFlow.SERVICES)) + p("转出账户") + cardSelect("smsFrom", user)
				+ p("收款账户") + "<cpinput name=\"smsTo\" type=\"text\" buttontext=\"收款人\"><function>选择收款人"
				+ go(PageFlow.PAYEES, postfield("from", "$(smsFrom)")) + "</function></cpinput>"
				+ p("收款人户名") + input("type", "text", "name", "smsToName")
				+ p("转账金额") + input("type", "text", "name", "smsAmount")
				+ p("短信验证码已发送至" + phone) + input("type", "text", "name", "smsCode", "format", "6N")
				+ "<messageanchor maxtime=\"60\" position=\"right\">" + go(PageFlow.SMS_CODE) + "</messageanchor>"
				+ button("确认转账", go(PageFlow.SMS_DO, postfield("from", "$(smsFrom)"), postfield("to", "$(smsTo)"),
						postfield("name", "$(smsToName)"), postfield("amount", "$(smsAmount)"), postfield("code", "$(smsCode)"))));
	}

	static String smsSent(String phone) {
		return alert("短信验证码", p("新的验证码已发送至" + phone), "");
	}

	/** A select of the user's cards with their balances. */
	private static String cardSelect(String name, BankData.User user) {
		StringBuilder b = new StringBuilder("<select name=\"" + name + "\">");
		for (BankData.Card c : user.cards)
			b.append("<option value=\"").append(c.number).append("\">").append(c.number).append(" 余额")
					.append(money(c.balance)).append("元</option>");
		return b.append("</select>").toString();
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

	/** The title bar's button. */
	static String nava(String label, String go) {
		return "<nava>" + esc(label) + go + "</nava>";
	}

	/** A menu entry with its picture (src null for list menus) and go. */
	static String menuitem(String name, String src, String go) {
		return "<menuitem name=\"" + esc(name) + "\"" + (src == null ? "" : " src=\"" + src + "\"") + ">" + go + "</menuitem>";
	}

	/** A view-type row of a table section that opens its go. */
	static String viewCell(String display, String go) {
		return "<cell type=\"view\" display=\"" + esc(display) + "\">" + go + "</cell>";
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
