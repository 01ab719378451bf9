package stub.bank;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in data of the bank's server: what the stand-in flows answer from. Made anew at each
 * server start; tests change it through these fields before the app asks.
 */
public final class BankData {
	/** The client release the server offers: version, its notes and the package bytes. */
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

	public BankData() {
		User u = new User("13800138000", "张三", "abc123");
		u.cards.add(new Card("6228480012345678", "123456", 1000000, true));
		u.cards.add(new Card("6228480087654321", "654321", 250000, false));
		users.add(u);
		User v = new User("13900139000", "李四", "qwe789");
		v.cards.add(new Card("6228480011112222", "111222", 50000, true));
		users.add(v);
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
