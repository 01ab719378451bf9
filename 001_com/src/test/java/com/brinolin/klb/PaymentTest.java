/*
 * Drives the shop payment path end to end under Robolectric against the in-process bank stub. Each
 * test starts the app, opens the mall from the grid and hands a pay link to the shop WebView's
 * client. It then walks the screens Main shows in its tab by typing into fields and clicking
 * buttons: first login, dynamic code, easy password, shop login, order, sign code, sign, pay code
 * and success. Server state lives in the static BankServer.data, which is replaced before each
 * test, and the tests check both screen text and that data. Server answers arrive asynchronously,
 * so steps wait with waitUntil, and each dynamic code is captured by wrapping its triggering
 * action in newCode.
 */
package com.brinolin.klb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.brinolin.klb.b2c.B2C;
import com.brinolin.klb.b2c.B2C_Commond;
import com.brinolin.klb.b2c.B2C_DynamicCode;
import com.brinolin.klb.b2c.B2C_EasyPwd;
import com.brinolin.klb.b2c.B2C_FirstLogin;
import com.brinolin.klb.b2c.B2C_Login;
import com.brinolin.klb.b2c.B2C_Pay;
import com.brinolin.klb.b2c.B2C_PayConfirm;
import com.brinolin.klb.b2c.B2C_PaySuccess;
import com.brinolin.klb.b2c.B2C_Sign;
import com.brinolin.klb.login.LoginManager;
import com.brinolin.klb.util.AppUtils;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Objects;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.bank.B2cFlow;
import stub.bank.BankData;
import stub.bank.BankServer;

/** Paying a shop's order: the pay link, binding in the shop, shop login, signing a card, paying. */
public class PaymentTest extends AppTestBase {
	/**
	 * The device id the telephony shadow reports; shopLogin hashes it into the token it seeds.
	 */
	private static final String DEVICE = "860000033334444";
	/**
	 * The order's return address carried in the pay link; the success screen's notify button loads
	 * it in the shop WebView.
	 */
	private static final String RETURN_URL = "http://mall.example/order/D1001";

	/** This phone, and the server's data as it starts (orders, balances, passwords, tokens). */
	@Before
	public void phoneAndFreshData() {
		// A new BankData for each test, so balances, passwords and tokens changed by one test
		// never reach the next.
		BankServer.data = new BankData();
		// Set before any test calls startApp, so the app reads this id from its first screen on.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(DEVICE);
	}

	/**
	 * An unbound phone binds inside the shop: the pay link's dialog opens the first login, bad
	 * input is refused, and the dynamic-code screen binds only with the code the server issued.
	 */
	@Test
	public void bindInTheShop() {
		Main main = startApp();
		B2C shop = openShop(main);
		payLink(shop, "125.00");
		shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity first = tab(main);
		assertTrue(first instanceof B2C_FirstLogin);
		// Each row is phone, password and expected alert: a ten-digit phone, an eleven-digit phone
		// with a wrong first digit, a five-character password, and a wrong password. The first
		// three expect the app's own strings; the last expects the server's coded message.
		String[][] refusals = { { "1380013800", "abc123", main.getString(R.string.phonelength) },
				{ "23800138000", "abc123", main.getString(R.string.phonehead) },
				{ "13800138000", "abc12", main.getString(R.string.passwordlength) },
				{ "13800138000", "abc124", "EBLN1001\n手机号或登录密码错误" } };
		for (String[] r : refusals) {
			firstLogin(first, r[0], r[1]);
			assertEquals(r[2], dismissAlert());
		}
		// The successful login is what makes the server issue a code, so it runs inside newCode;
		// reading the code afterwards would miss the change.
		String code = newCode(() -> firstLogin(first, "13800138000", "abc123"));
		Activity dyn = tab(main);
		assertTrue(dyn instanceof B2C_DynamicCode);
		List<String> shown = texts(dyn.getWindow().getDecorView());
		assertTrue(shown.containsAll(List.of("身份证号：110101********1234", "622848******5678", "622848******4321")));
		ListView cards = (ListView) dyn.findViewById(R.id.list);
		// Chooses the second card in the list before binding.
		cards.performItemClick(cards.getAdapter().getView(1, null, cards), 1, 1);
		// A code sure to differ from the issued one: 654321 if the issued code is 123456,
		// otherwise 123456.
		type(dyn, R.id.checkcode, code.equals("123456") ? "654321" : "123456");
		dyn.findViewById(R.id.bind).performClick();
		assertEquals("EBLN1004\n动态口令错误", dismissAlert());
		// The refused bind must leave the keychain without a token.
		assertTrue(keychain().getString("UserToken", "").isEmpty());
		type(dyn, R.id.checkcode, code);
		dyn.findViewById(R.id.bind).performClick();
		waitUntil(() -> tab(main) instanceof B2C_Pay);
		// The token the app stored is looked up in the server's token map to check which user it
		// was bound to.
		BankData.Binding b = BankServer.data.tokens.get(keychain().getString("UserToken", ""));
		assertEquals("13800138000", b.user.phone);
		assertFalse(LoginManager.checkUserToken()); // the token holds for this device
	}

	/**
	 * Giving the first user the password 888888 makes the server send the shop login to the
	 * easy-password screen. A mismatched repeat and a wrong old password are refused there, and a
	 * valid change reaches the order screen.
	 */
	@Test
	public void easyPasswordIsChangedWhenTheServerAsks() {
		// The user object is kept so the test can read the password the server holds after the
		// change.
		BankData.User user = BankServer.data.users.get(0);
		user.password = "888888";
		Main main = startApp();
		shopLogin(main, openShop(main), "125.00", "888888");
		waitUntil(() -> tab(main) instanceof B2C_EasyPwd);
		Activity easy = tab(main);
		assertEquals("您的登录密码过于简单，请修改后再支付", text(easy, R.id.info));
		// Each row is old password, new password, repeat and expected alert. The first row fails
		// on the repeat; the second fails on the old password.
		String[][] refusals = { { "888888", "abc456", "abc457", "您两次输入的密码不一致，请你重新输入！" },
				{ "888889", "abc456", "abc456", "EBLN1002\n原登录密码错误" } };
		for (String[] r : refusals) {
			changePassword(easy, r[0], r[1], r[2]);
			assertEquals(r[3], dismissAlert());
		}
		changePassword(easy, "888888", "abc456", "abc456");
		waitUntil(() -> tab(main) instanceof B2C_Pay);
		assertEquals("abc456", user.password);
	}

	/**
	 * The shop login greets the user by name before the password is checked. After a refusal and
	 * the right password, the order screen shows the fields payLink put in the link and lists both
	 * masked cards in order.
	 */
	@Test
	public void shopLoginShowsTheOrderAndCards() {
		Main main = startApp();
		B2C shop = openShop(main);
		B2C_Login login = shopLogin(main, shop, "125.00", "abc124");
		assertEquals("张三，您好！欢迎使用手机银行", text(login, R.id.idcodeInfo));
		// The first try used abc124, so the server refuses it.
		assertEquals("EBLN1002\n登录密码错误", dismissAlert());
		type(login, R.id.password, "abc123");
		login.findViewById(R.id.nowloginbutton).performClick();
		waitUntil(() -> tab(main) instanceof B2C_Pay);
		Activity pay = tab(main);
		assertTrue(texts(pay.getWindow().getDecorView())
				.containsAll(List.of("D1001", "网上商城", "20240315", "125.00")));
		Spinner cards = (Spinner) pay.findViewById(R.id.spinner);
		assertEquals(2, cards.getAdapter().getCount());
		assertEquals("622848******5678", cards.getAdapter().getItem(0));
		assertEquals("622848******4321", cards.getAdapter().getItem(1));
	}

	/**
	 * The first card goes straight from the order screen to the pay-code screen. A wrong code
	 * leaves its balance alone; the right code debits it, and notify returns to the shop.
	 */
	@Test
	public void payWithASignedCard() {
		// The server's card object is kept so its balance can be read after each step.
		BankData.Card card = BankServer.data.users.get(0).cards.get(0);
		Main main = startApp();
		B2C shop = openShop(main);
		Activity pay = toPay(main, shop, "125.00");
		String code = newCode(() -> pay.findViewById(R.id.next).performClick());
		waitUntil(() -> tab(main) instanceof B2C_PayConfirm);
		Activity confirm = tab(main);
		type(confirm, R.id.code, code.equals("123456") ? "654321" : "123456");
		confirm.findViewById(R.id.confirm).performClick();
		assertEquals("EPAY1004\n支付验证码错误", dismissAlert());
		// The starting balance must be unchanged after the refused code.
		assertEquals(1000000, card.balance);
		type(confirm, R.id.code, code);
		confirm.findViewById(R.id.confirm).performClick();
		waitUntil(() -> tab(main) instanceof B2C_PaySuccess);
		Activity done = tab(main);
		assertTrue(texts(done.getWindow().getDecorView())
				.containsAll(List.of("622848******5678", "D1001", "125.00", LocalDate.now().toString())));
		// The amount 125.00 is debited as 12500, so balances are counted in hundredths: 1000000 -
		// 12500 = 987500.
		assertEquals(1000000 - 12500, card.balance);
		done.findViewById(R.id.notify).performClick();
		assertTrue(tab(main) instanceof B2C);
		// The notify button leaves the success screen for the shop screen, which loads the order's
		// return address.
		assertEquals(RETURN_URL, shadowOf((WebView) tab(main).findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/**
	 * The second card has to be signed before it can pay. After the SMS resend countdown runs out,
	 * a resent code signs it, and the pay code then debits it.
	 */
	@Test
	public void payWithAnUnsignedCardSignsItFirst() {
		// The second card, which starts at 250000 and is not yet signed.
		BankData.Card card = BankServer.data.users.get(0).cards.get(1);
		Main main = startApp();
		Activity pay = toPay(main, openShop(main), "125.00");
		// the code screens are first shown for image codes, then reused for this card's SMS codes
		next(pay, 0);
		// Each code screen is opened once with image codes and left again, so the later SMS run
		// reuses screens that were already shown.
		waitUntil(() -> tab(main) instanceof B2C_PayConfirm);
		backToPay(main, R.id.cancel);
		next(pay, 1);
		waitUntil(() -> tab(main) instanceof B2C_Commond);
		backToPay(main, R.id.cancel);
		card.codeType = "1"; // its codes come by SMS
		// Robolectric's CountDownTimer shadow never ticks unless told to run the real one
		System.setProperty("robolectric.useRealCountDownTimer", "true");
		// The property is cleared in finally so later tests get the usual timer shadow.
		try {
			newCode(() -> next(pay, 1));
			waitUntil(() -> tab(main) instanceof B2C_Commond);
			// Advances the main looper 61 seconds, past the 60-second countdown that
			// B2cFlow.maxTime holds in these tests, so the resend button is enabled again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		} finally {
			System.clearProperty("robolectric.useRealCountDownTimer");
		}
		Activity commond = tab(main);
		assertTrue(texts(commond.getWindow().getDecorView()).contains("622848******4321"));
		// For SMS codes the screen shows the authcode field and hides the image-code field.
		assertTrue(commond.findViewById(R.id.authcode).isShown() && !commond.findViewById(R.id.code).isShown());
		// the countdown over, the code is sent again: the new one signs the card
		assertTrue(commond.findViewById(R.id.btngetAuthCode).isEnabled());
		String signCode = newCode(() -> commond.findViewById(R.id.btngetAuthCode).performClick());
		// A resend after the countdown must raise no alert.
		assertNull(shownAlert());
		type(commond, R.id.authcode, signCode);
		commond.findViewById(R.id.confirm).performClick();
		waitUntil(() -> tab(main) instanceof B2C_Sign);
		Activity sign = tab(main);
		List<String> shown = texts(sign.getWindow().getDecorView());
		assertTrue(shown.containsAll(List.of("622848******4321", "5000.00", "20000.00")));
		// The sign screen also shows a reference made of QY and eight digits.
		assertTrue(shown.stream().anyMatch(s -> s.matches("QY\\d{8}")));
		// Signing is recorded on the server's card before any payment.
		assertTrue(card.signed);
		String payCode = newCode(() -> sign.findViewById(R.id.pay).performClick());
		waitUntil(() -> tab(main) instanceof B2C_PayConfirm);
		// The pay-code screen for this card also uses the SMS field.
		assertTrue(tab(main).findViewById(R.id.authcode).isShown() && !tab(main).findViewById(R.id.code).isShown());
		type(tab(main), R.id.authcode, payCode);
		tab(main).findViewById(R.id.confirm).performClick();
		waitUntil(() -> tab(main) instanceof B2C_PaySuccess);
		// 250000 - 12500 = 237500 on the newly signed card.
		assertEquals(250000 - 12500, card.balance);
	}

	/**
	 * With every card on SMS codes and maxTime empty, all three code screens open with the resend
	 * button enabled and showing its initial label. A resend while the server is stopped alerts
	 * that the app is offline.
	 */
	@Test
	public void smsCodeScreensWithoutResendTimeHaveTheirButtonReady() {
		BankServer.data.users.get(0).cards.forEach(c -> c.codeType = "1");
		// maxTime is static and shared, so the outer finally puts back "60" whatever fails.
		B2cFlow.maxTime = "";
		try {
			// binding: the dynamic-code screen
			Main binding = startApp();
			payLink(openShop(binding), "125.00");
			shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			firstLogin(tab(binding), "13800138000", "abc123");
			waitUntil(() -> tab(binding) instanceof B2C_DynamicCode);
			assertCodeButtonReady(tab(binding));
			// A fresh app for the pay path; shopLogin seeds a token if the keychain has none.
			Main main = startApp();
			Activity pay = toPay(main, openShop(main), "125.00");
			next(pay, 1); // the unsigned card: the sign-code screen
			waitUntil(() -> tab(main) instanceof B2C_Commond);
			assertCodeButtonReady(tab(main));
			backToPay(main, R.id.cancel);
			next(pay, 0);
			waitUntil(() -> tab(main) instanceof B2C_PayConfirm);
			Activity confirm = tab(main);
			assertCodeButtonReady(confirm);
			// a resend that gets no answer tells so
			BankServer.stop();
			try {
				confirm.findViewById(R.id.btngetAuthCode).performClick();
				assertEquals(main.getString(R.string.offline), dismissAlert());
			} finally {
				// Restarted in finally so later tests find the server running.
				UpdateTest.restartServer();
			}
		} finally {
			B2cFlow.maxTime = "60";
		}
	}

	/**
	 * The code field is shown, and the resend button is enabled and still carries its initial
	 * label, so no countdown is running.
	 */
	private static void assertCodeButtonReady(Activity screen) {
		assertTrue(screen.findViewById(R.id.authcode).isShown());
		Button resend = (Button) screen.findViewById(R.id.btngetAuthCode);
		assertTrue(resend.isEnabled());
		assertEquals("获取验证码", resend.getText().toString());
	}

	/**
	 * Every screen's cancel or back leads to the shop or to the order screen. A binding the bank
	 * ends makes the next answer close the shop session and empty the stored token.
	 */
	@Test
	public void cancelReturnsAndForcedLogoutEndsTheShopSession() {
		// A simple password, so that after binding the flow reaches the easy-password screen.
		BankServer.data.users.get(0).password = "888888";
		Main main = startApp();
		B2C shop = openShop(main);
		// first login: back to the shop; the code screen: back to the shop
		bindDialog(main, shop).findViewById(R.id.back).performClick();
		assertShop(main);
		firstLogin(bindDialog(main, shop), "13800138000", "888888");
		waitUntil(() -> tab(main) instanceof B2C_DynamicCode);
		tab(main).findViewById(R.id.out).performClick();
		assertShop(main);
		// bound, the easy-password screen: back to the shop
		Activity first = bindDialog(main, shop);
		String code = newCode(() -> firstLogin(first, "13800138000", "888888"));
		waitUntil(() -> tab(main) instanceof B2C_DynamicCode);
		type(tab(main), R.id.checkcode, code);
		tab(main).findViewById(R.id.bind).performClick();
		waitUntil(() -> tab(main) instanceof B2C_EasyPwd);
		tab(main).findViewById(R.id.cancel).performClick();
		assertShop(main);
		// the order screen: back to the shop, out of the shop session
		BankServer.data.users.get(0).password = "abc123";
		toPay(main, shop, "125.00").findViewById(R.id.cancel).performClick();
		assertShop(main);
		// Cancelling the order screen also empties the login payload.
		assertEquals("", LoginManager.getLoginPayload());
		// the sign-code, sign and pay-code screens: back to the order
		Activity pay = toPay(main, shop, "125.00");
		next(pay, 1);
		waitUntil(() -> tab(main) instanceof B2C_Commond);
		tab(main).findViewById(R.id.cancel).performClick();
		assertTrue(tab(main) instanceof B2C_Pay);
		String signCode = newCode(() -> next(pay, 1));
		waitUntil(() -> tab(main) instanceof B2C_Commond);
		// This time the sign-code screen uses the image-code field, since the card's code type was
		// left unchanged.
		type(tab(main), R.id.code, signCode);
		tab(main).findViewById(R.id.confirm).performClick();
		waitUntil(() -> tab(main) instanceof B2C_Sign);
		backToPay(main, R.id.back);
		next(pay, 0);
		waitUntil(() -> tab(main) instanceof B2C_PayConfirm);
		backToPay(main, R.id.cancel);
		// the bank ends the binding: the next step's answer closes the shop session
		for (BankData.Binding b : BankServer.data.tokens.values())
			b.state = "002";
		next(pay, 0);
		assertEquals("EBLN0001\n登录已失效，请重新登录", dismissAlert());
		assertTrue(tab(main) instanceof B2C);
		// The token is then emptied to "", not removed, so the null default is not returned.
		assertEquals("", keychain().getString("UserToken", null));
	}

	/** Taps the mall in the grid. */
	private static B2C openShop(Main main) {
		GridView grid = (GridView) tab(main).findViewById(R.id.gridView);
		grid.performItemClick(grid.getAdapter().getView(8, null, grid), 8, 8);
		return (B2C) tab(main);
	}

	/** A tap on the shop page's pay link for order D1001, as the WebView hands it to its client. */
	private static void payLink(B2C shop, String amount) {
		// The link's query comes from B2cFlow.payLink with order D1001, the shop name, the date
		// and RETURN_URL fixed; only the amount varies.
		String url = "https://mall.example/shop/klbpay.b2c?"
				+ B2cFlow.payLink("D1001", "网上商城", amount, "20240315", RETURN_URL);
		WebView webView = (WebView) shop.findViewById(R.id.webview);
		// Calling the client's shouldOverrideUrlLoading directly is how the app sees a tapped
		// link.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	/** The pay link on an unbound phone: its dialog's confirm opens the first login. */
	private static Activity bindDialog(Main main, B2C shop) {
		payLink(shop, "125.00");
		shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return tab(main);
	}

	private static void firstLogin(Activity first, String phone, String password) {
		type(first, R.id.phone, phone);
		type(first, R.id.password, password);
		first.findViewById(R.id.login).performClick();
	}

	/**
	 * The pay link on a bound phone (a first login's token in the keychain and on the server unless
	 * one is there), then the password on the greeting shop login.
	 */
	private static B2C_Login shopLogin(Main main, B2C shop, String amount, String password) {
		// Seeds a token only when none is stored, so a token left by a real binding is kept.
		if (!keychain().contains("UserToken")) {
			String token;
			try {
				// The token is the device id joined with the key PK9, hashed twice, with S2
				// appended; PubKey and MN are stored as that key and round count.
				token = AppUtils.hashRepeatedly(DEVICE + "PK9", 2) + "S2";
			} catch (Exception e) {
				// The hashing throws a checked exception; wrapping it fails the test.
				throw new AssertionError(e);
			}
			keychain().edit().putString("UserToken", token).putString("PubKey", "PK9").putString("MN", "2").commit();
			// The server gets the same token, bound to the first user.
			BankServer.data.tokens.put(token, new BankData.Binding(BankServer.data.users.get(0)));
		}
		payLink(shop, amount);
		B2C_Login login = (B2C_Login) tab(main);
		// Waits for the login button to become clickable before typing the password.
		waitUntil(() -> login.findViewById(R.id.nowloginbutton).isClickable());
		type(login, R.id.password, password);
		login.findViewById(R.id.nowloginbutton).performClick();
		return login;
	}

	/** Shop login with the right password, up to the order screen for an order of amount. */
	private static Activity toPay(Main main, B2C shop, String amount) {
		shopLogin(main, shop, amount, "abc123");
		waitUntil(() -> tab(main) instanceof B2C_Pay);
		return tab(main);
	}

	/** Chooses card i in the order screen's spinner and taps next. */
	private static void next(Activity pay, int i) {
		((Spinner) pay.findViewById(R.id.spinner)).setSelection(i);
		// Runs the main looper so the spinner's selection is handled before next is tapped.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pay.findViewById(R.id.next).performClick();
	}

	private static void backToPay(Main main, int button) {
		tab(main).findViewById(button).performClick();
		waitUntil(() -> tab(main) instanceof B2C_Pay);
	}

	private static void changePassword(Activity easy, String old, String pw, String again) {
		type(easy, R.id.oldet, old);
		type(easy, R.id.newet, pw);
		type(easy, R.id.mnewet, again);
		easy.findViewById(R.id.confirm).performClick();
	}

	private static void assertShop(Main main) {
		assertTrue(tab(main) instanceof B2C);
		assertEquals("https://mall.example", shadowOf((WebView) tab(main).findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** Runs the action and returns the dynamic code the server issues for it (drawn or sent). */
	private static String newCode(Runnable action) {
		String before = B2cFlow.shownCode();
		action.run();
		// First waits until the shown code differs from the one read before the action.
		waitUntil(() -> !Objects.equals(before, B2cFlow.shownCode()));
		// a screen shown again may fetch its code image twice: take the code once it settles
		String[] seen = { B2cFlow.shownCode() };
		// since holds when the code last changed; the wait ends once it has stayed the same for
		// more than 500 ms. A fetch at 0 ms followed by a refetch at 200 ms settles at about 700
		// ms.
		long[] since = { System.currentTimeMillis() };
		waitUntil(() -> {
			if (!seen[0].equals(B2cFlow.shownCode())) {
				seen[0] = B2cFlow.shownCode();
				since[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - since[0] > 500;
		});
		return seen[0];
	}

	/**
	 * Types a field's text; a password field restarts on its first change after a refusal (the
	 * secure keyboard's rule), so it is cleared first, as a person does.
	 */
	private static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		field.setText("");
		field.setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String dismissAlert() {
		// Server answers arrive asynchronously, so this waits until an alert is shown.
		waitUntil(() -> shownAlert() != null);
		AlertDialog alert = shownAlert();
		String message = shadowOf(alert).getMessage().toString();
		// The alert's message is read before its positive button is clicked.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}

	private static SharedPreferences keychain() {
		// The app's "keychain" preferences, where the binding token and the pay link's values are
		// kept.
		return RuntimeEnvironment.getApplication().getSharedPreferences("keychain", Context.MODE_PRIVATE);
	}
}
