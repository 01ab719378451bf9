package stub.bank;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the mobile bank's page service after login (https://wap.bank.example/mobilebank/):
 * answers every go href the pages of {@link BankPages} carry, from the session's user and
 * {@link BankData}: home, the accounts, one account, the transfer form, its confirmation and the
 * transfer itself (it moves money between two cards; a wrong card password, an amount over the
 * balance and the like are refused with an alert card), the transfer help the phone keeps as a
 * saved page, unbinding the phone and logging out; the services menu, the accounts overview, the
 * statement (its form, the dates that have lines, the lines of a date range, one line), mobile
 * top-up and utility bills, and a transfer confirmed by an SMS code (the code is kept per session;
 * {@link #sentSms()} reads the one sent last, as the user reads it off the phone), with its payee
 * list. A session with no user, or idle longer than
 * {@link BankData#sessionTimeout}, gets an alert whose close button logs the phone out. It also
 * draws the pictures the pages show (PNG, at the app's image bases …/mobile/ and …/mbank/).
 * <p>
 * A new page: a builder method in BankPages, an href constant here and one page(...) line in
 * {@link #register()}; other pages link to it with BankPages.go(PageFlow.HREF, ...).
 */
public final class PageFlow {
	static final String HOME = "com.brinolin.mbp.home.trs_home.flow";
	static final String ACCOUNTS = "com.brinolin.mbp.acct.trs_acct_list.flow";
	static final String DETAIL = "com.brinolin.mbp.acct.trs_acct_detail.flow";
	static final String TRANSFER = "com.brinolin.mbp.tran.trs_tran_input.flow";
	static final String CONFIRM = "com.brinolin.mbp.tran.trs_tran_confirm.flow";
	static final String RESULT = "com.brinolin.mbp.tran.trs_tran_result.flow";
	static final String HELP = "com.brinolin.mbp.tran.trs_tran_help.flow";
	static final String EXIT = "com.brinolin.mbp.logn.trs_logn_exit.flow";
	static final String LOGOUT = "com.brinolin.mbp.logn.trs_logn_logout.flow";
	static final String UNBIND = "com.brinolin.mbp.logn.trs_logn_unbind.flow";
	static final String SERVICES = "com.brinolin.mbp.home.trs_home_menu.flow";
	static final String OVERVIEW = "com.brinolin.mbp.acct.trs_acct_overview.flow";
	static final String STMT_FORM = "com.brinolin.mbp.acct.trs_acct_stmt_input.flow";
	static final String STATEMENT = "com.brinolin.mbp.acct.trs_acct_stmt.flow";
	static final String TXN_DATES = "com.brinolin.mbp.acct.trs_acct_txn_dates.flow";
	static final String TXN = "com.brinolin.mbp.acct.trs_acct_txn.flow";
	static final String PAYMENTS = "com.brinolin.mbp.pay.trs_pay_input.flow";
	static final String TOPUP = "com.brinolin.mbp.pay.trs_pay_topup.flow";
	static final String BILLPAY = "com.brinolin.mbp.pay.trs_pay_bill.flow";
	static final String SMS_TRANSFER = "com.brinolin.mbp.tran.trs_tran_sms_input.flow";
	static final String SMS_CODE = "com.brinolin.mbp.tran.trs_tran_sms_code.flow";
	static final String SMS_DO = "com.brinolin.mbp.tran.trs_tran_sms_result.flow";
	static final String PAYEES = "com.brinolin.mbp.tran.trs_tran_payees.flow";

	/** Session keys: the time of the last page, the pages the phone keeps, the form's token, the transfer to confirm. */
	static final String SEEN = "pageSeen";
	static final String SAVED = "savedPages";
	static final String FORM = "transferToken";
	static final String PENDING = "transfer";
	static final String SMS = "smsCode";

	private static final SecureRandom random = new SecureRandom();
	private static volatile String sentSms;

	/** A page's answer for the session's user. */
	interface Page {
		String answer(BankServer.Call call, BankData.User user) throws IOException;
	}

	/** A transfer waiting on its confirmation; amount in fen. */
	static final class Transfer {
		final BankData.Card from;
		final BankData.Card to;
		final long amount;
		final String phone;
		final String email;

		Transfer(BankData.Card from, BankData.Card to, long amount, String phone, String email) {
			this.from = from;
			this.to = to;
			this.amount = amount;
			this.phone = phone;
			this.email = email;
		}
	}

	private PageFlow() {
	}

	/** The SMS code the server sent last. */
	public static String sentSms() {
		return sentSms;
	}

	static void register() {
		page(HOME, (call, user) -> BankPages.home(call));
		page(ACCOUNTS, (call, user) -> BankPages.accounts(user));
		page(DETAIL, PageFlow::detail);
		page(TRANSFER, PageFlow::transferForm);
		page(CONFIRM, PageFlow::confirm);
		page(RESULT, PageFlow::result);
		page(HELP, PageFlow::help);
		page(EXIT, (call, user) -> BankPages.exitAsk());
		page(LOGOUT, PageFlow::logout);
		page(UNBIND, PageFlow::unbind);
		page(SERVICES, (call, user) -> BankPages.services());
		page(OVERVIEW, (call, user) -> BankPages.overview(user));
		page(STMT_FORM, (call, user) -> BankPages.statementForm(user));
		page(STATEMENT, PageFlow::statement);
		page(TXN_DATES, PageFlow::txnDates);
		page(TXN, PageFlow::txn);
		page(PAYMENTS, (call, user) -> BankPages.payments(user, BankServer.data));
		page(TOPUP, PageFlow::topup);
		page(BILLPAY, PageFlow::billPay);
		page(SMS_TRANSFER, (call, user) -> BankPages.smsTransfer(user, masked(sendSms(call, user))));
		page(SMS_CODE, (call, user) -> BankPages.smsSent(masked(sendSms(call, user))));
		page(SMS_DO, PageFlow::smsTransfer);
		page(PAYEES, PageFlow::payees);
		for (String picture : new String[] { "logo.png", "card.png" })
			BankServer.route("/" + picture, PageFlow::picture);
	}

	/** Answers href for a logged-in session that has not been idle too long. */
	static void page(String href, Page page) {
		BankServer.route("/" + href, call -> {
			BankData.User user = (BankData.User) call.session.get("user");
			Long seen = (Long) call.session.get(SEEN);
			long now = System.currentTimeMillis();
			if (user == null || seen == null || now - seen >= BankServer.data.sessionTimeout) {
				call.session.remove("user");
				return BankPages.expired();
			}
			call.session.put(SEEN, now);
			return page.answer(call, user);
		});
	}

	/** cardNo: one of the user's cards. */
	private static String detail(BankServer.Call call, BankData.User user) {
		BankData.Card card = own(user, call.param("cardNo"));
		return card == null ? BankPages.refusal("账户不存在") : BankPages.detail(user, card);
	}

	/** from (optional): the form, with a new token that its confirmation must bring back. */
	private static String transferForm(BankServer.Call call, BankData.User user) {
		String token = Long.toHexString(random.nextLong());
		call.session.put(FORM, token);
		return BankPages.transferForm(user, call.param("from"), token, saved(call).contains(BankPages.HELP_PAGE),
				BankServer.data);
	}

	/** from, to, amount (yuan), pwd (from's password), phone, email, token: checks and keeps the transfer. */
	private static String confirm(BankServer.Call call, BankData.User user) {
		if (!call.param("token").equals(call.session.get(FORM)))
			return BankPages.refusal("页面已失效，请重新进入转账");
		BankData.Card from = own(user, call.param("from"));
		BankData.Card to = BankServer.data.card(call.param("to"));
		long amount = fen(call.param("amount"));
		if (from == null)
			return BankPages.refusal("请选择转出账户");
		if (to == null || to == from)
			return BankPages.refusal("转入账户不存在或与转出账户相同");
		if (amount <= 0)
			return BankPages.refusal("请输入正确的转账金额");
		if (!from.password.equals(call.param("pwd")))
			return BankPages.refusal("取款密码错误");
		if (amount > from.balance)
			return BankPages.refusal("转出账户余额不足");
		call.session.remove(FORM);
		Transfer t = new Transfer(from, to, amount, call.param("phone"), call.param("email"));
		call.session.put(PENDING, t);
		return BankPages.confirm(t);
	}

	/** Carries out the confirmed transfer once. */
	private static String result(BankServer.Call call, BankData.User user) {
		Transfer t = (Transfer) call.session.remove(PENDING);
		if (t == null)
			return BankPages.refusal("交易已失效，请重新转账");
		if (t.amount > t.from.balance)
			return BankPages.refusal("转出账户余额不足");
		return move(user, t);
	}

	/** Moves the money, books a statement line on each card and keeps the payee. */
	private static String move(BankData.User user, Transfer t) {
		t.from.balance -= t.amount;
		t.to.balance += t.amount;
		LocalDate today = LocalDate.now();
		BankServer.data.record(t.from, today, -t.amount, "转出至" + t.to.number);
		BankServer.data.record(t.to, today, t.amount, "转入自" + t.from.number);
		if (!user.cards.contains(t.to) && !user.payees.contains(t.to.number))
			user.payees.add(t.to.number);
		return BankPages.transferDone(t);
	}

	/**
	 * acct, start, end (yyyy-MM-dd), kinds (the ticked kinds, a list the phone sends as "in, out"):
	 * the card's lines in that range, newest first, each with the balance after it.
	 */
	private static String statement(BankServer.Call call, BankData.User user) {
		BankData.Card c = own(user, call.param("acct"));
		LocalDate start = date(call.param("start")), end = date(call.param("end"));
		List<String> kinds = Arrays.asList(call.param("kinds").replaceAll("[\\[\\]\\s]", "").split(","));
		if (c == null)
			return BankPages.refusal("请选择查询账户");
		if (start == null || end == null || start.isAfter(end))
			return BankPages.refusal("请输入正确的起止日期");
		if (!kinds.contains("in") && !kinds.contains("out"))
			return BankPages.refusal("请至少选择一种交易类型");
		Map<BankData.Txn, Long> lines = new LinkedHashMap<BankData.Txn, Long>();
		long after = c.balance;
		for (int i = c.history.size() - 1; i >= 0; i--) {
			BankData.Txn t = c.history.get(i);
			if (!t.date.isBefore(start) && !t.date.isAfter(end) && kinds.contains(t.amount > 0 ? "in" : "out"))
				lines.put(t, after);
			after -= t.amount;
		}
		return BankPages.statement(c, kinds.toString(), start, end, lines);
	}

	/** acct: the dates the card has statement lines on, newest first, as a pick list. */
	private static String txnDates(BankServer.Call call, BankData.User user) {
		BankData.Card c = own(user, call.param("acct"));
		if (c == null)
			return BankPages.refusal("请选择查询账户");
		Set<String> dates = new LinkedHashSet<String>();
		for (int i = c.history.size() - 1; i >= 0; i--)
			dates.add(c.history.get(i).date.toString());
		return BankPages.pickList(dates, null);
	}

	/** id: one line of one of the user's cards. */
	private static String txn(BankServer.Call call, BankData.User user) {
		for (BankData.Card c : user.cards)
			for (BankData.Txn t : c.history)
				if (String.valueOf(t.id).equals(call.param("id")))
					return BankPages.txn(c, t);
		return BankPages.refusal("交易不存在");
	}

	/** mobile, amount (yuan: 50, 100 or 200), from: tops up a phone from one of the user's cards. */
	private static String topup(BankServer.Call call, BankData.User user) {
		BankData.Card from = own(user, call.param("from"));
		long amount = fen(call.param("amount"));
		if (!call.param("mobile").matches("1\\d{10}"))
			return BankPages.refusal("请输入正确的手机号码");
		if (amount != 5000 && amount != 10000 && amount != 20000)
			return BankPages.refusal("请选择充值金额");
		if (from == null)
			return BankPages.refusal("请选择付款账户");
		if (amount > from.balance)
			return BankPages.refusal("付款账户余额不足");
		from.balance -= amount;
		BankServer.data.record(from, LocalDate.now(), -amount, "手机充值" + call.param("mobile"));
		return BankPages.paid("充值成功", "已为" + call.param("mobile") + "充值" + BankPages.money(amount) + "元", from);
	}

	/** utility, account, from: pays what the user's utility account owes. */
	private static String billPay(BankServer.Call call, BankData.User user) {
		BankData.Card from = own(user, call.param("from"));
		BankData.Bill bill = null;
		for (BankData.Bill b : BankServer.data.bills)
			if (b.account.equals(call.param("account")) && b.owner == user && b.utility.equals(call.param("utility")))
				bill = b;
		if (bill == null)
			return BankPages.refusal("缴费户号不存在");
		if (bill.due == 0)
			return BankPages.refusal("该户号当前没有欠费");
		if (from == null)
			return BankPages.refusal("请选择付款账户");
		if (bill.due > from.balance)
			return BankPages.refusal("付款账户余额不足");
		long due = bill.due;
		from.balance -= due;
		bill.due = 0;
		String what = BankPages.utility(bill.utility) + "户号" + bill.account;
		BankServer.data.record(from, LocalDate.now(), -due, what);
		return BankPages.paid("缴费成功", what + "已缴" + BankPages.money(due) + "元", from);
	}

	/** A new six-digit code for the session, "sent" to the user's phone; returns the phone. */
	private static String sendSms(BankServer.Call call, BankData.User user) {
		String code;
		do
			code = String.format("%06d", random.nextInt(1000000));
		while (code.equals(sentSms));
		call.session.put(SMS, code);
		sentSms = code;
		return user.phone;
	}

	/** from, to, name (the payee's name), amount, code: a transfer confirmed by the SMS code. */
	private static String smsTransfer(BankServer.Call call, BankData.User user) {
		Object code = call.session.get(SMS);
		BankData.Card from = own(user, call.param("from"));
		BankData.Card to = BankServer.data.card(call.param("to"));
		long amount = fen(call.param("amount"));
		if (code == null)
			return BankPages.refusal("短信验证码已失效，请重新获取");
		if (!code.equals(call.param("code")))
			return BankPages.refusal("短信验证码错误");
		if (from == null)
			return BankPages.refusal("请选择转出账户");
		if (to == null || to == from)
			return BankPages.refusal("收款账户不存在或与转出账户相同");
		if (!BankServer.data.owner(to).name.equals(call.param("name")))
			return BankPages.refusal("收款人户名与收款账户不符");
		if (amount <= 0)
			return BankPages.refusal("请输入正确的转账金额");
		if (amount > from.balance)
			return BankPages.refusal("转出账户余额不足");
		call.session.remove(SMS);
		return move(user, new Transfer(from, to, amount, "", ""));
	}

	/** from: the user's other cards and the cards of others paid before, each filling in its holder. */
	private static String payees(BankServer.Call call, BankData.User user) {
		Map<String, String> payees = new LinkedHashMap<String, String>();
		for (BankData.Card c : user.cards)
			if (!c.number.equals(call.param("from")))
				payees.put(c.number, user.name);
		for (String n : user.payees)
			payees.put(n, BankServer.data.owner(BankServer.data.card(n)).name);
		return BankPages.pickList(payees.keySet(), payees);
	}

	/** The help page; the phone keeps it from now on, until it is shown home again. */
	private static String help(BankServer.Call call, BankData.User user) {
		saved(call).add(BankPages.HELP_PAGE);
		return BankPages.help(BankServer.data);
	}

	private static String logout(BankServer.Call call, BankData.User user) {
		call.session.remove("user");
		call.session.remove(PENDING);
		return BankPages.loggedOut();
	}

	/** Revokes the user's device tokens (the token check then answers "001"). */
	private static String unbind(BankServer.Call call, BankData.User user) {
		for (BankData.Binding b : BankServer.data.tokens.values())
			if (b.user == user)
				b.state = "001";
		return BankPages.unbound();
	}

	/** The picture named by the path's last part, drawn as a PNG. */
	private static String picture(BankServer.Call call) throws IOException {
		boolean logo = call.path.endsWith("/logo.png");
		BufferedImage image = new BufferedImage(64, logo ? 32 : 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		if (logo) {
			// the bank's mark: a white coin on red
			g.setColor(new Color(0xB2, 0x22, 0x22));
			g.fillRect(0, 0, 64, 32);
			g.setColor(Color.WHITE);
			g.fillOval(18, 2, 28, 28);
		} else {
			// a debit card: blue with a gold chip
			g.setColor(new Color(0x1E, 0x4F, 0xA0));
			g.fillRect(0, 0, 64, 40);
			g.setColor(new Color(0xE6, 0xC2, 0x4C));
			g.fillRect(8, 12, 14, 11);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		call.raw("image/png", png.toByteArray());
		return null;
	}

	private static BankData.Card own(BankData.User user, String number) {
		for (BankData.Card c : user.cards)
			if (c.number.equals(number))
				return c;
		return null;
	}

	/** yyyy-MM-dd as a date; null for anything else. */
	private static LocalDate date(String text) {
		try {
			return LocalDate.parse(text);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/** A phone number with its middle four digits hidden. */
	private static String masked(String phone) {
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** Yuan with up to two decimals as fen; -1 for anything else. */
	private static long fen(String yuan) {
		return yuan.matches("\\d{1,9}(\\.\\d{1,2})?") ? new BigDecimal(yuan).movePointRight(2).longValueExact() : -1;
	}

	@SuppressWarnings("unchecked")
	private static Set<String> saved(BankServer.Call call) {
		return (Set<String>) call.session.computeIfAbsent(SAVED, k -> new HashSet<String>());
	}
}
