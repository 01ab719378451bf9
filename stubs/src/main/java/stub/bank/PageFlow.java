package stub.bank;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the mobile bank's page service after login (https://wap.bank.example/mobilebank/):
 * answers every go href the pages of {@link BankPages} carry, from the session's user and
 * {@link BankData}: home, the accounts, one account, the transfer form, its confirmation and the
 * transfer itself (it moves money between two cards; a wrong card password, an amount over the
 * balance and the like are refused with an alert card), the transfer help the phone keeps as a
 * saved page, unbinding the phone and logging out. A session with no user, or idle longer than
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

	/** Session keys: the time of the last page, the pages the phone keeps, the form's token, the transfer to confirm. */
	static final String SEEN = "pageSeen";
	static final String SAVED = "savedPages";
	static final String FORM = "transferToken";
	static final String PENDING = "transfer";

	private static final SecureRandom random = new SecureRandom();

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
		t.from.balance -= t.amount;
		t.to.balance += t.amount;
		return BankPages.transferDone(t);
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

	/** Yuan with up to two decimals as fen; -1 for anything else. */
	private static long fen(String yuan) {
		return yuan.matches("\\d{1,9}(\\.\\d{1,2})?") ? new BigDecimal(yuan).movePointRight(2).longValueExact() : -1;
	}

	@SuppressWarnings("unchecked")
	private static Set<String> saved(BankServer.Call call) {
		return (Set<String>) call.session.computeIfAbsent(SAVED, k -> new HashSet<String>());
	}
}
