/*
 * Drives the grid tab of a started app. Items 1, 6 and 7 open a Web screen, and items 3 to 5 open
 * a SubFidget whose three cells each open one. Each Web screen is checked for its title, back
 * label and requested url, then left by its back button. The last test calls the Web screen's
 * WebViewClient and WebChromeClient directly to check the loading dialogs, telephone links and
 * JavaScript alerts.
 */
package com.brinolin.klb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import com.brinolin.klb.fidget.Fidget;
import com.brinolin.klb.fidget.SubFidget;
import com.brinolin.klb.fidget.Web;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Information pages of the grid and its sub-grids. Under Robolectric a WebView fetches nothing:
 * the tests read the url it was asked for and play the page's part on its clients.
 */
public class InfoPagesTest extends AppTestBase {

	/**
	 * %s takes the page's name; for example "news" gives a url ending in trs_fina_news.flow.
	 */
	private static final String PAGE = "https://wap.bank.example/mobilebank/com.brinolin.mbp.fina.trs_fina_%s.flow";

	/** Taps item pos of the grid the screen shows; returns the screen it leads to. */
	private static Activity tap(Main main, int pos) {
		GridView grid = (GridView) tab(main).findViewById(R.id.gridView);
		// A fresh view from the adapter serves as the clicked view, with pos also passed as the
		// row id.
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		// Read again after the click, because the click changes which activity Main's container
		// shows.
		return tab(main);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Checks the Web screen's title, back label and page; then goes back. */
	private static void assertPage(Main main, Activity web, String title, String back, String page) {
		assertTrue(web instanceof Web);
		assertEquals(title, text(web, R.id.title));
		assertEquals(back, text(web, R.id.back));
		// getLastLoadedUrl gives the url passed to loadUrl, since nothing is fetched.
		assertEquals(String.format(PAGE, page), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// Leaves the caller to check which screen the back button led to.
		web.findViewById(R.id.back).performClick();
	}

	@Test
	public void gridItemsOpenTheirPagesAndBackReturnsToTheGrid() {
		Main main = startApp();
		String[] names = main.getResources().getStringArray(R.array.fidget);
		// Indexed by grid position; only positions 1, 6 and 7 are read here.
		String[] pages = { null, "promotions", null, null, null, null, "charges", "phone" };
		for (int item : new int[] { 1, 6, 7 }) {
			// Only item 7's back label is R.string.back; items 1 and 6 show R.string.fidget.
			assertPage(main, tap(main, item), names[item], main.getString(item == 7 ? R.string.back : R.string.fidget),
					pages[item]);
			assertTrue(tab(main) instanceof Fidget);
		}
	}

	@Test
	public void subGridItemsOpenTheirPagesAndBackLeadsUp() {
		Main main = startApp();
		String[] names = main.getResources().getStringArray(R.array.fidget);
		int[] arrays = { R.array.subfidget2, R.array.subfidget3, R.array.subfidget4 };
		// Row item - 3 holds the pages of that sub-grid; for example item 4, cell 1 expects
		// trs_fina_provideRateCalculator.
		String[][] pages = { { "savingRate", "provideRate", "erate" },
				{ "savingRateCalculator", "provideRateCalculator", "erateRateCalculator" },
				{ "products", "notice", "news" } };
		int[][] images = { { R.drawable.cunkuanlilv, R.drawable.daikuanlilv, R.drawable.waihuihuilv },
				{ R.drawable.cunkuanjisuanqi, R.drawable.daikuanjisuanqi, R.drawable.waihuijisuanqi },
				{ R.drawable.zuixinchanpin, R.drawable.yinhanggonggao, R.drawable.yinhangxinwen } };
		for (int item = 3; item <= 5; item++) {
			Activity sub = tap(main, item);
			assertTrue(sub instanceof SubFidget);
			assertEquals(names[item], text(sub, R.id.title));
			String[] subNames = main.getResources().getStringArray(arrays[item - 3]);
			GridView grid = (GridView) sub.findViewById(R.id.gridView);
			assertEquals(3, grid.getAdapter().getCount());
			for (int pos = 0; pos < 3; pos++) {
				// Each cell is a map whose ItemText and ItemImage entries must match the
				// sub-grid's string array and the drawables above.
				Map<?, ?> cell = (Map<?, ?>) grid.getAdapter().getItem(pos);
				assertEquals(subNames[pos], cell.get("ItemText"));
				assertEquals(images[item - 3][pos], cell.get("ItemImage"));
				// A page opened from a sub-grid shows the sub-grid's name as its back label, and
				// back returns to the same SubFidget instance with its title kept.
				assertPage(main, tap(main, pos), subNames[pos], names[item], pages[item - 3][pos]);
				assertSame(sub, tab(main));
				assertEquals(names[item], text(sub, R.id.title));
			}
			// The sub-grid's own back leads up to the main grid.
			sub.findViewById(R.id.back).performClick();
			assertTrue(tab(main) instanceof Fidget);
		}
	}

	@Test
	public void pageCallsAlertsAndShowsLoading() {
		Main main = startApp();
		Activity web = tap(main, 7);
		WebView view = (WebView) web.findViewById(R.id.webview);
		String url = shadowOf(view).getLastLoadedUrl();
		WebViewClient client = shadowOf(view).getWebViewClient();

		// Starting the page must show a progress dialog.
		client.onPageStarted(view, url, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog && loading.isShowing());
		client.onPageStarted(view, url + "?moved", null); // a redirect: the next page starts first
		Dialog next = ShadowDialog.getLatestDialog();
		// One finish after a redirect must close both dialogs, the first one and the one the
		// redirect opened.
		client.onPageFinished(view, url + "?moved");
		assertFalse(loading.isShowing());
		assertFalse(next.isShowing());

		// A tel: link is taken over, returning true, and becomes an ACTION_CALL intent with the
		// same data, while a page url is left to the WebView.
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:95599"));
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:95599", call.getDataString());
		assertFalse(client.shouldOverrideUrlLoading(view, String.format(PAGE, "news")));

		boolean[] confirmed = { false };
		// The callback sets confirmed[0], so the test sees whether the client confirmed the
		// result.
		JsResult result = new JsResult(r -> confirmed[0] = true);
		assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, url, "今日营业至17:00", result));
		assertEquals("今日营业至17:00", shadowOf(shownAlert()).getMessage().toString());
		// No button was pressed, so the client confirms the result as it shows the alert.
		assertTrue(confirmed[0]);
	}
}
