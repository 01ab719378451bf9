package stub.bank;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in data of the bank's server: what the stand-in flows answer from. Made anew at each
 * server start; tests change it through these fields before the app asks.
 */
public final class BankData {
	/** The client release the server offers: version, its notes and the package bytes (or null). */
	public String appVersion = "1.0.0";
	public String releaseNotes = "修复已知问题";
	public byte[] appPackage = "bank client package".getBytes(StandardCharsets.UTF_8);

	/** A bank card (account) of a user; amounts in fen (1/100 yuan). */
	public static final class Card {
		public final String number;
		public String password;
		public long balance;
		/** Signed for online-shop payments. */
		public boolean signed;
		/** "0": the shop's dynamic code is an image; otherwise an SMS code. */
		public String codeType = "0";
		public long perTransLimit = 500000;
		public long perDayLimit = 2000000;
		/** The card's statement, oldest first ({@link #record}). */
		public final List<Txn> history = new ArrayList<Txn>();

		public Card(String number, String password, long balance, boolean signed) {
			this.number = number;
			this.password = password;
			this.balance = balance;
			this.signed = signed;
		}
	}

	/** A mobile-bank user: login phone and password, cards. */
	public static final class User {
		public final String phone;
		public final String name;
		public String password;
		public final List<Card> cards = new ArrayList<Card>();
		/** The identity card number the bank holds for the user. */
		public String idNumber = "";
		/** Others' card numbers the user has paid, offered as payees. */
		public final List<String> payees = new ArrayList<String>();

		public User(String phone, String name, String password) {
			this.phone = phone;
			this.name = name;
			this.password = password;
		}
	}

	public final List<User> users = new ArrayList<User>();

	/**
	 * A phone bound to a user by its first login; state "" while its token holds, else the code
	 * the token check answers ("001" unbound, "002" destroyed).
	 */
	public static final class Binding {
		public final User user;
		public String state = "";

		public Binding(User user) {
			this.user = user;
		}
	}

	/** Device tokens issued by first logins: UserToken → binding. */
	public final Map<String, Binding> tokens = new LinkedHashMap<String, Binding>();

	/** Areas with their branches and ATMs, for the branch/ATM query ({@link MapFlow}). */
	public final List<MapFlow.Area> areas = MapFlow.sampleAreas();

	/** Shops' orders seen in pay links, by order number ({@link B2cFlow}). */
	public final Map<String, B2cFlow.Order> orders = new LinkedHashMap<String, B2cFlow.Order>();

	/** The key each merchant signs its pay links with: merchant name → key ({@link B2cFlow}). */
	public final Map<String, String> merchantKeys = new LinkedHashMap<String, String>();

	/** The mobile bank's pages ({@link PageFlow}): a session idle this long (ms) is closed. */
	public long sessionTimeout = 10 * 60 * 1000L;
	/** The one-time notice the transfer form carries, and its version. */
	public String noticeVersion = "1.1.0";
	public String notice = "转账汇款实时到账，请仔细核对转入账户";
	/** The transfer help page the client keeps, and the page version it carries. */
	public String transferHelp = "转入账户须为本行借记卡；转账金额不能超过转出账户余额。";
	public String pagesVersion = "2.1";

	/** A line of a card's statement; amount in fen, positive paid in, negative paid out. */
	public static final class Txn {
		public final int id;
		public final LocalDate date;
		public final long amount;
		public final String memo;

		public Txn(int id, LocalDate date, long amount, String memo) {
			this.id = id;
			this.date = date;
			this.amount = amount;
			this.memo = memo;
		}
	}

	private int nextTxn;

	/** A utility account the bank collects for: water, power or gas, its owner and what it owes (fen). */
	public static final class Bill {
		public final String account;
		public final String utility;
		public final User owner;
		public long due;

		public Bill(String account, String utility, User owner, long due) {
			this.account = account;
			this.utility = utility;
			this.owner = owner;
			this.due = due;
		}
	}

	/** The utility accounts ({@link PageFlow}'s bill payment). */
	public final List<Bill> bills = new ArrayList<Bill>();

	public BankData() {
		User u = new User("13800138000", "张三", "abc123");
		u.cards.add(new Card("6228480012345678", "123456", 1000000, true));
		u.cards.add(new Card("6228480087654321", "654321", 250000, false));
		u.idNumber = "110101198001011234";
		users.add(u);
		User v = new User("13900139000", "李四", "qwe789");
		v.cards.add(new Card("6228480011112222", "111222", 50000, true));
		v.idNumber = "310101198502023456";
		users.add(v);
		merchantKeys.put("网上商城", "mall-7f3a");
		merchantKeys.put("游戏点卡", "games-51c2");
		merchantKeys.put("彩票购买", "lottery-9d04");
		LocalDate today = LocalDate.now();
		Card c = u.cards.get(0);
		record(c, today.minusDays(80), 1234, "利息");
		record(c, today.minusDays(45), -150000, "房租");
		record(c, today.minusDays(20), -4500, "水费");
		record(c, today.minusDays(9), -25630, "超市购物");
		record(c, today.minusDays(2), 800000, "工资");
		record(u.cards.get(1), today.minusDays(12), -19900, "网购");
		record(u.cards.get(1), today.minusDays(6), 5000, "退款");
		record(v.cards.get(0), today.minusDays(5), 50000, "工资");
		u.payees.add("6228480011112222");
		bills.add(new Bill("W1001234", "water", u, 4560));
		bills.add(new Bill("P2005678", "power", u, 8800));
		bills.add(new Bill("G3009012", "gas", u, 0));
		bills.add(new Bill("W1008888", "water", v, 3200));
	}

	/** Books a line on the card's statement (the balance is the caller's to change). */
	public Txn record(Card c, LocalDate date, long amount, String memo) {
		Txn t = new Txn(++nextTxn, date, amount, memo);
		c.history.add(t);
		return t;
	}

	/** The user holding the card. */
	public User owner(Card c) {
		for (User u : users)
			if (u.cards.contains(c))
				return u;
		return null;
	}

	public User userByPhone(String phone) {
		for (User u : users)
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	public Card card(String number) {
		for (User u : users)
			for (Card c : u.cards)
				if (c.number.equals(number))
					return c;
		return null;
	}
}
