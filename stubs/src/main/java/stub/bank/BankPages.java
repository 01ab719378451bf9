package stub.bank;

/**
 * Stand-in for the mobile bank's pages after login: cards in the page markup the app's engine
 * renders (the root's children are the page's widgets), built from the session's user.
 */
public final class BankPages {
	private BankPages() {
	}

	/** The first page after login: a greeting and the user's cards with their balances. */
	public static String home(BankServer.Call call) {
		BankData.User user = (BankData.User) call.session.get("user");
		StringBuilder page = new StringBuilder("<root><card title=\"手机银行\"><p>")
				.append(BankServer.esc(user.name)).append("，您好！</p>");
		for (BankData.Card c : user.cards)
			page.append("<p>").append(c.number).append(" 余额：").append(c.balance / 100).append('.')
					.append(String.format("%02d", c.balance % 100)).append("元</p>");
		return page.append("</card></root>").toString();
	}
}
