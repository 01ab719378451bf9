/*
 * Covers the three online-shop grid items and the B2C screen. Each item opens its own address with
 * the tab bar hidden, and the back, forward and reload buttons follow the WebView's history. Close
 * ends the shop session. A pay link leads to the bind dialog, the rebind alert, the unbind alert
 * or the shop login, depending on the keychain token and the server's binding. Links go through
 * the WebView client's shouldOverrideUrlLoading, and bindDevice seeds a token in both the keychain
 * and BankServer.data.tokens.
 */
package com.brinolin.klb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brinolin.klb.b2c.B2C;
import com.brinolin.klb.b2c.B2C_FirstLogin;
import com.brinolin.klb.b2c.B2C_Login;
import com.brinolin.klb.fidget.Fidget;
import com.brinolin.klb.login.LoginManager;
import com.brinolin.klb.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import stub.bank.BankData;
import stub.bank.BankServer;

/** The online shops (grid items 8, 9, 10): the B2C web view and its pay links. */
public class ShopTest extends AppTestBase {

	/**
	 * The plain and signature values in this query are what the app keeps in the keychain.
	 */
	private static final String PAY_LINK = "https://mall.example/shop/klbpay.b2c?plain=order42&signature=5a6b";

	@Test
	public void gridItemsOpenTheirShopsWithoutTabBar() {
		Main main = startApp();
		// Each row is the address and title expected for grid items 8, 9 and 10.
		String[][] shops = { { "https://mall.example", "网上商城" }, { "https://games.example", "游戏点卡" },
				{ "https://lottery.example/mobile/", "彩票购买" } };
		for (int i = 0; i < 3; i++) {
			B2C shop = openShop(main, 8 + i);
			// R.id.rl is Main's tab bar, hidden while a shop is open.
			assertEquals(View.GONE, main.findViewById(R.id.rl).getVisibility());
			assertEquals(shops[i][0], web(shop).getLastLoadedUrl());
			assertTrue(texts(shop.getWindow().getDecorView()).contains(shops[i][1]));
			((WebView) shop.findViewById(R.id.webview)).loadUrl(shops[i][0] + "/goods"); // browsing on
			// Closing after browsing; the next open must load the shop's home address, not the
			// goods page.
			shop.findViewById(R.id.closeButton).performClick();
		}
		// the same shop again: its own address loads anew
		assertEquals(shops[2][0], web(openShop(main, 10)).getLastLoadedUrl());
	}

	@Test
	public void bankUnbindingThePhoneInTheShopBringsBackTheGridWithItsTabBar() throws Exception {
		Main main = startApp();
		B2C shop = openShop(main, 8);
		bindDevice(main);
		for (BankData.Binding b : BankServer.data.tokens.values())
			b.state = "001";
		followLink(shop, PAY_LINK);
		waitUntil(() -> shownAlert() != null);
		assertEquals(main.getString(R.string.unbind), shadowOf(shownAlert()).getMessage().toString());
		assertTrue(tab(main) instanceof Fidget);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl).getVisibility());
	}

	@Test
	public void navButtonsActOnTheWebViewAndFollowItsHistory() {
		B2C shop = openShop(startApp(), 8);
		WebView webView = (WebView) shop.findViewById(R.id.webview);
		WebViewClient client = web(shop).getWebViewClient();
		// The three buttons are found by position in the tab bar layout.
		Button back = navButton(shop, 0), forward = navButton(shop, 1), reload = navButton(shop, 2);

		// A page start makes the reload button take its cancel look.
		client.onPageStarted(webView, "http://mall.example", null);
		idle();
		assertEquals(R.drawable.buttonstyle_ccbwebview_cancel, look(reload));
		reload.performClick(); // while loading it stops instead of reloading
		assertEquals(0, web(shop).getReloadInvocations());

		// the page opened a link: two pages in the history, on the second
		web(shop).pushEntryToHistory("http://mall.example");
		web(shop).pushEntryToHistory("http://mall.example/goods");
		client.onPageFinished(webView, "http://mall.example/goods");
		idle();
		assertEquals(R.drawable.buttonstyle_ccbwebview_refresh, look(reload));
		assertNavLooks(back, true, forward, false);

		back.performClick();
		idle();
		assertEquals(1, web(shop).getGoBackInvocations());
		// After going back, back is disabled and forward is enabled.
		assertNavLooks(back, false, forward, true);

		forward.performClick();
		idle();
		assertEquals(1, web(shop).getGoForwardInvocations());
		assertNavLooks(back, true, forward, false);

		reload.performClick();
		assertEquals(1, web(shop).getReloadInvocations());
	}

	@Test
	public void closeEndsTheShopSessionAndReturnsToGrid() throws Exception {
		Main main = startApp();
		B2C shop = openShop(main, 10);
		bindDevice(main);
		B2C_Login login = payLogin(main, shop);
		login.findViewById(R.id.backshop).performClick();
		((B2C) tab(main)).findViewById(R.id.closeButton).performClick();
		assertEquals("", LoginManager.getLoginPayload());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl).getVisibility());
		assertTrue(tab(main) instanceof Fidget);
	}

	@Test
	public void payLinkWithoutTokenAsksToBindThenOpensFirstLogin() {
		Main main = startApp();
		B2C shop = openShop(main, 8);
		// System.out is captured to check that the signature is never printed, and it is restored
		// in finally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			assertTrue(followLink(shop, PAY_LINK));
		} finally {
			System.setOut(out);
		}
		assertEquals("order42", keychain().getString("plain", null));
		assertEquals("5a6b", keychain().getString("signature", null));
		// the keychain values are kept, and written to no log
		assertFalse(printed.toString().contains("5a6b"));
		// Robolectric's log is checked for the signature too.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("5a6b")));
		AlertDialog bind = shownAlert();
		assertEquals(main.getString(R.string.bindinfo), shadowOf(bind).getMessage().toString());
		bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(tab(main) instanceof B2C_FirstLogin);
	}

	@Test
	public void payLinkChecksTheSavedTokenLocally() throws Exception {
		Main main = startApp();
		B2C shop = openShop(main, 9);
		// A token not built from this device: the app refuses it with the rebind alert, drops it
		// and stays in the shop.
		saveToken("not-from-this-device");
		followLink(shop, PAY_LINK);
		assertEquals(main.getString(R.string.rebind), shadowOf(shownAlert()).getMessage().toString());
		assertFalse(keychain().contains("UserToken")); // the failed token is dropped
		assertTrue(tab(main) instanceof B2C);
		shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// After a proper binding, the pay login still keeps the link's plain and signature values.
		bindDevice(main);
		payLogin(main, shop);
		assertEquals("order42", keychain().getString("plain", null));
		assertEquals("5a6b", keychain().getString("signature", null));
	}

	/** Taps grid item i and returns the shop screen it shows. */
	private static B2C openShop(Main main, int i) {
		GridView grid = (GridView) tab(main).findViewById(R.id.gridView);
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		return (B2C) tab(main);
	}

	/** A tap on a link in the page, as the WebView hands it to its client. */
	private static boolean followLink(B2C shop, String url) {
		WebView webView = (WebView) shop.findViewById(R.id.webview);
		return web(shop).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	/** A first login's binding: the token, key and rounds in the keychain, the token on the server. */
	private static void bindDevice(Main main) throws Exception {
		TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		// Built like the token in PaymentTest: the device id joined with the key PK7, hashed three
		// times, with S1 appended, matching what saveToken stores.
		String token = AppUtils.hashRepeatedly(tm.getDeviceId() + "PK7", 3) + "S1";
		saveToken(token);
		BankServer.data.tokens.put(token, new BankData.Binding(BankServer.data.users.get(0)));
	}

	/** Follows the pay link on a bound device: B2C_Login shows and greets once the server knows the token. */
	private static B2C_Login payLogin(Main main, B2C shop) {
		followLink(shop, PAY_LINK);
		assertTrue(tab(main) instanceof B2C_Login);
		B2C_Login login = (B2C_Login) tab(main);
		TextView account = (TextView) login.findViewById(R.id.idcodeInfo);
		// The greeting shows the user's name only once the server has answered for the token.
		waitUntil(() -> account.getText().toString().contains(BankServer.data.users.get(0).name));
		assertEquals(View.VISIBLE, account.getVisibility());
		return login;
	}

	/** The token, key and rounds a first login leaves in the keychain. */
	private static void saveToken(String token) {
		keychain().edit().putString("UserToken", token).putString("PubKey", "PK7").putString("MN", "3").commit();
	}

	private static SharedPreferences keychain() {
		return Main.getMainContext().getSharedPreferences("keychain", Context.MODE_PRIVATE);
	}

	private static ShadowWebView web(B2C shop) {
		return shadowOf((WebView) shop.findViewById(R.id.webview));
	}

	/** Back, forward, reload: B2C gives them new ids, so they are found by place. */
	private static Button navButton(B2C shop, int i) {
		// Children 0, 1 and 2 of the tab bar layout are back, forward and reload.
		return (Button) ((ViewGroup) shop.findViewById(R.id.tabBarLayout)).getChildAt(i);
	}

	private static int look(View v) {
		// The drawable resource the button's background was created from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static void assertNavLooks(Button back, boolean canBack, Button forward, boolean canForward) {
		assertEquals(canBack ? R.drawable.buttonstyle_ccbwebview_goback : R.drawable.ccbwebview_new_goback_null,
				look(back));
		// A disabled look must come with the button not being clickable.
		assertEquals(canBack, back.isClickable());
		assertEquals(canForward ? R.drawable.buttonstyle_ccbwebview_goforward
				: R.drawable.ccbwebview_new_goforward_null, look(forward));
		assertEquals(canForward, forward.isClickable());
	}

	private static void idle() {
		// Runs pending main-looper tasks so UI changes posted by the client callbacks take effect
		// before the asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
