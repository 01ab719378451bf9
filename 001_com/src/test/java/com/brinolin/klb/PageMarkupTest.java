/*
 * Feeds hand-written card markup straight into PageLoader.showPageFromXml on a freshly started
 * app, with no login or server, and checks the views the engine builds from it. show wraps each
 * snippet in a root element and a card titled 测试, then waits for that title, so each test reads
 * the page only once it is up. The helpers inherited from PageTestBase (content, texts, all, find,
 * field, shownAlert) then read the result. The tests cover if blocks, merged links, inputs that
 * share a row, segment tabs opened out of order, and actionsheet functions.
 */
package com.brinolin.klb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brinolin.klb.btw.page.PageLoader;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The page engine's own rules, on markup the server may send, shown as a login shows its first page. */
public class PageMarkupTest extends PageTestBase {

	/**
	 * The snippet becomes the whole body of one card; the string is encoded as UTF-8 before the
	 * JDK DOM parser reads it, so the Chinese text and title reach the engine unchanged.
	 */
	private void show(String card) throws Exception {
		main = startApp();
		PageLoader.showPageFromXml(main, DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(("<root><card title=\"测试\">" + card + "</card></root>")
						.getBytes(StandardCharsets.UTF_8)))
				.getDocumentElement());
		// The engine sets the title bar from the card's title attribute, so a matching title shows
		// that this page, not the app's start screen, is showing.
		waitUntil(() -> title().equals("测试"));
	}

	@Test
	public void ifShowsItsButtonsAndMenusKeepTheirItems() throws Exception {
		// Both conditions name a variable that is never set, and each compares it with != against
		// 1. The test expects both if blocks to show: the first, with buttons and a paragraph, in
		// the content, and the second inside a list menu.
		show("<if item1=\"$(neverCached)\" compare=\"!=\" item2=\"1\"><anchor type=\"button\">甲<go href=\"a\"/></anchor>"
				+ "<p>说明</p><anchor type=\"button\">乙<go href=\"b\"/></anchor></if>"
				+ "<menu type=\"list\"><menuitem name=\"账户\" href=\"acc\"/>"
				+ "<if item1=\"${hideTransfer}\" compare=\"!=\" item2=\"1\"><menuitem name=\"转账\" href=\"tr\"/></if></menu>");
		List<String> shown = texts(content());
		// containsAll ignores order and extra texts, so only the presence of all three parts
		// inside the if is checked.
		assertTrue(shown.containsAll(Arrays.asList("说明", "甲", "乙")));
		// The menu's ListView must hold exactly these two rows, in order, the second coming from
		// inside the if.
		assertEquals(Arrays.asList("账户", "转账"), texts(all(content(), ListView.class).get(0)));
	}

	@Test
	public void mergedLinksAfterAnotherClassMarkTheirOwnWords() throws Exception {
		// The first link has class more and the next two have none; the two plain ones are
		// expected to merge into a single TextView whose words are joined by a space.
		show("<a class=\"more\" href=\"m\">更多</a><a href=\"home\">首页</a><a href=\"help\">帮助</a>");
		TextView links = find("首页 帮助");
		Spanned text = (Spanned) links.getText();
		// Exactly two clickable spans are expected, and each must cover only its own word, not the
		// space or the other link.
		ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(2, spans.length);
		for (ClickableSpan s : spans) {
			String word = text.subSequence(text.getSpanStart(s), text.getSpanEnd(s)).toString();
			assertTrue(word, word.equals("首页") || word.equals("帮助"));
		}
	}

	@Test
	public void twoLastInputsShareARowAndPartsWithoutOptionalAttributesShow() throws Exception {
		// Two text inputs share one paragraph; the messageanchor has only a position and a go; the
		// cell's input has a name and value but no type.
		show("<p><input name=\"markupFrom\" type=\"text\"/><input name=\"markupTo\" type=\"text\"/></p>"
				+ "<p>验证码<messageanchor position=\"right\"><go href=\"sms\"/></messageanchor></p>"
				+ "<tableview><cell type=\"view\">已阅读<input name=\"markupRead\" value=\"1\"/></cell></tableview>");
		assertTrue(texts(content()).contains("已阅读"));
		// field finds an input by the id Math.abs(name.hashCode()), so null here would mean the
		// first input was never added.
		assertNotNull(field("markupFrom"));
		assertTrue(field("markupFrom").isShown() && field("markupTo").isShown());
		// The markup gives the anchor no text, yet the button is expected to read 获取验证码 and to be
		// enabled at once.
		Button anchor = (Button) find("获取验证码");
		assertTrue(anchor.isEnabled());
	}

	/**
	 * The shadows from PagesMoreTest let the real TabHost run, so its TabWidget and tab views
	 * exist to be clicked.
	 */
	@Test
	@Config(shadows = { PagesMoreTest.RealTabHost.class, PagesMoreTest.RealTabSpec.class })
	public void segmentTabsOpenInAnyOrder() throws Exception {
		show("<segment><segmentcell title=\"一\"><p><input name=\"markupOne\" type=\"text\"/></p></segmentcell>"
				+ "<segmentcell title=\"二\"><p>第二页</p></segmentcell>"
				+ "<segmentcell title=\"三\"><p><input name=\"markupThree\" type=\"text\"/></p></segmentcell></segment>");
		TabHost tabs = all(content(), TabHost.class).get(0);
		// Index 2 is the third segmentcell; it is opened before the second has ever been shown.
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		assertTrue(field("markupThree").isShown());
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		assertTrue(texts(content()).contains("第二页"));
	}

	@Test
	public void actionsheetRowRunsTheFunctionItShows() throws Exception {
		// The actionsheet holds an empty function followed by a date function.
		show("<cpinput name=\"markupDay\" type=\"text\" value=\"\" buttontext=\"选择\"><actionsheet><function/>"
				+ "<function type=\"date\" valueformat=\"YYYY-MM-DD\">选择日期</function></actionsheet></cpinput>");
		all(content(), Button.class).get(0).performClick();
		waitUntil(() -> shownAlert() != null);
		ListView sheet = all(shownAlert().getWindow().getDecorView(), ListView.class).get(0);
		// Only one row is expected, so the empty function gives no row in the sheet.
		assertEquals(Arrays.asList("选择日期"), texts(sheet));
		// Tapping the row should open a second dialog, and that newest dialog must contain a
		// DatePicker.
		sheet.performItemClick(sheet.getChildAt(0), 0, 0);
		waitUntil(() -> shownAlert() != null);
		assertFalse(all(shownAlert().getWindow().getDecorView(), DatePicker.class).isEmpty());
	}
}
