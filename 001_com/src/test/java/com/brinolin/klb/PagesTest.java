/*
 * Logs in to BankServer through the app's first screen, then drives the server's pages by taps and
 * typing. Each test checks both the views and BankServer.data, the data the server reads and
 * changes. Expected amounts are computed from balances read before acting, using yuan on fen, so
 * the tests do not depend on fixed figures. Fields that a test changes in that shared data
 * (sessionTimeout, transferHelp) are restored in finally blocks so later tests see the original
 * values. The tests cover styled home text and picture reload, links and buttons with setvar and
 * postfield, form checks, transfers, two kinds of logout, and a saved help page with its version
 * and keychain prefs.
 */
package com.brinolin.klb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.brinolin.klb.btw.ui.BTCUiActivity;
import com.brinolin.klb.fidget.Fidget;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.bank.BankData;
import stub.bank.BankServer;

/** The mobile bank's server-driven pages after login: text, links, buttons, forms, alerts, saved pages. */
public class PagesTest extends PageTestBase {

	@Test
	public void homeShowsTextFontPictureAndLinks() {
		login("13800138000", "abc123");
		assertEquals("手机银行", title());
		BankData.Card card = cards().get(0);
		String line = card.number + " 余额：" + yuan(card.balance) + "元";
		assertTrue(texts(content()).containsAll(Arrays.asList("张三，您好！", "欢迎使用手机银行", line)));
		Spanned text = (Spanned) find(line).getText();
		// start is the offset of the balance's first digit, so only spans covering that character
		// are looked at.
		int start = line.indexOf(yuan(card.balance));
		ForegroundColorSpan[] red = text.getSpans(start, start + 1, ForegroundColorSpan.class);
		// Several colour spans may cover that digit; the last one returned must be the red
		// 0xFFCC0000.
		assertEquals(0xFFCC0000, red[red.length - 1].getForegroundColor());
		// a tap loads the picture again: the loading picture, then the server's (a failure would alert)
		ImageView logo = (ImageView) ((ViewGroup) find("张三，您好！").getParent()).getChildAt(1);
		logo.performClick();
		// The drawable is captured right after the tap, and the wait ends once the server's
		// picture replaces it.
		Drawable loading = logo.getDrawable();
		waitUntil(() -> logo.getDrawable() != loading);
		assertNull(shownAlert());
		LinearLayout row = (LinearLayout) find("账户查询").getParent();
		// All four links sit in one horizontal LinearLayout, in markup order.
		assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
		assertEquals(Arrays.asList("账户查询", "转账汇款", "解除绑定", "退出"), texts(row));
	}

	@Test
	public void linksAndButtonsSendTheirGo() {
		login("13800138000", "abc123");
		open(find("账户查询"), "账户查询");
		List<String> shown = texts(content());
		for (BankData.Card c : cards())
			assertTrue(shown.contains(c.number) && shown.contains("余额：" + yuan(c.balance) + "元"));
		// the button's setvar keeps the card number, its postfield sends it
		open(find("尾号4321详情"), "账户详情");
		assertTrue(texts(content()).containsAll(Arrays.asList("卡号：6228480087654321", "户名：张三")));
		// the card's picture, from the server, over the font's picture mark
		// (the view gets new text when the picture comes: read it each time)
		waitUntil(() -> ((Spanned) find("\uFFFC借记卡").getText()).getSpans(0, 1, ImageSpan.class).length == 1);
		Spanned face = (Spanned) find("\uFFFC借记卡").getText();
		// The server's card picture is expected to be scaled to 64 pixels wide inside its
		// ImageSpan.
		assertEquals(64, face.getSpans(0, 1, ImageSpan.class)[0].getDrawable().getBounds().width());
		// the confirmbar's right button sends the number the setvar kept
		open(content().findViewById(R.id.rightbutton), "转账汇款");
		// The select's items are maps, and the preselected one's value key must be the card number
		// kept by the earlier setvar.
		assertEquals("6228480087654321", ((Map<?, ?>) spinner().getSelectedItem()).get("value"));
	}

	@Test
	public void formChecksHoldTheRequestBack() {
		login("13800138000", "abc123");
		openForm();
		fill("to", "6228480012345678");
		fill("amount", "100.00");
		fill("pwd", "654321");
		// Each case gives a field, a bad value and the alert it must raise; the first alert joins
		// the min_length string, 16 and the wei string.
		String[][] cases = { { "to", "6228", main.getString(R.string.min_length) + 16 + main.getString(R.string.wei) },
				{ "amount", "1&2", main.getString(R.string.notAt) },
				{ "phone", "2380013800", main.getString(R.string.phoneNumber) },
				{ "email", "abc", main.getString(R.string.email) } };
		for (String[] c : cases) {
			String good = field(c[0]).getText().toString();
			// Only one field is wrong at a time, and its good value is put back after the alert,
			// so each case fails on its own check alone.
			fill(c[0], c[1]);
			find("下一步").performClick();
			// the check's alert is the newest dialog: a request would have put its progress on top
			assertEquals(Collections.singletonList(c[2]), alertTexts());
			closeAlert();
			fill(c[0], good);
		}
		fill("phone", "13800138000");
		fill("email", "zs@bank.example");
		spinner().setSelection(1);
		open(find("下一步"), "确认转账");
		assertTrue(texts(content()).containsAll(Arrays.asList("转出账户：6228480087654321", "转入账户：6228480012345678",
				"短信通知：13800138000", "邮件通知：zs@bank.example", "转账金额：100.00元")));
	}

	@Test
	public void transferMovesMoneyAndRefusesWrongPasswordOrTooMuch() {
		login("13800138000", "abc123");
		openForm();
		BankData.Card from = cards().get(0), to = cards().get(1);
		long a = from.balance, b = to.balance;
		fill("to", to.number);
		fill("amount", "100.50");
		// A wrong password comes first; then the amount yuan(a + 1) is one fen over the balance,
		// e.g. a = 250000 gives 2500.01.
		fill("pwd", "000000");
		assertTrue(field("pwd").getTransformationMethod() instanceof PasswordTransformationMethod);
		find("下一步").performClick();
		assertEquals(Collections.singletonList("取款密码错误"), waitAlertTexts());
		closeAlert();
		fill("pwd", from.password);
		fill("amount", yuan(a + 1));
		find("下一步").performClick();
		assertEquals(Collections.singletonList("转出账户余额不足"), waitAlertTexts());
		closeAlert();
		fill("amount", "100.50");
		open(find("下一步"), "确认转账");
		// The confirm page's left button sends the transfer.
		content().findViewById(R.id.leftbutton).performClick();
		// the result: an alert card with three buttons, each with its go
		assertEquals(Arrays.asList("已从" + from.number + "转出100.50元至" + to.number,
				from.number + " 余额：" + yuan(a - 10050) + "元"), waitAlertTexts());
		AlertDialog done = shownAlert();
		assertEquals("继续转账", done.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("返回首页", done.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The neutral button's go leads to 账户查询, where both new balances are checked.
		open(done.getButton(DialogInterface.BUTTON_NEUTRAL), "账户查询");
		assertTrue(texts(content()).containsAll(Arrays.asList("余额：" + yuan(a - 10050) + "元", "余额：" + yuan(b + 10050) + "元")));
	}

	@Test
	public void exitAsksThenTheCloseCardLogsOut() {
		login("13800138000", "abc123");
		find("退出").performClick();
		assertEquals(Collections.singletonList("确定退出手机银行吗？"), waitAlertTexts());
		// 取消 has no go: it only closes the alert, no request (its progress dialog) follows
		AlertDialog ask = shownAlert();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(shownAlert());
		// The cancelled alert is still the latest dialog, so no progress dialog was created after
		// it.
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("手机银行", title());
		find("退出").performClick();
		waitAlertTexts();
		shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logging out replaces the tab with a Fidget and checks the first bottom radio button.
		waitUntil(() -> tab(main) instanceof Fidget);
		assertTrue(texts(BTCUiActivity.getInstance().findViewById(R.id.content)).contains("您已安全退出手机银行，欢迎再次使用！"));
		assertTrue(((RadioButton) main.findViewById(R.id.radio_button0)).isChecked());
	}

	@Test
	public void idleSessionAlertsAndItsCloseButtonLogsOut() {
		login("13800138000", "abc123");
		long timeout = BankServer.data.sessionTimeout;
		// A zero timeout makes the next request count as idle; the old value returns in finally
		// even if the assert fails.
		BankServer.data.sessionTimeout = 0;
		try {
			find("账户查询").performClick();
			assertEquals(Collections.singletonList("会话已超时，请重新登录"), waitAlertTexts());
		} finally {
			BankServer.data.sessionTimeout = timeout;
		}
		Button close = shownAlert().getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("重新登录", close.getText().toString());
		close.performClick();
		waitUntil(() -> tab(main) instanceof Fidget);
	}

	@Test
	public void savedPageNoticeVersionAndKeychain() throws Exception {
		prefs("version").edit().putString("version", "2.3.1").commit(); // a release skipped at start
		login("13800138000", "abc123");
		openForm(); // the notice shows the first time
		open(find("转账须知"), "转账须知");
		// The saved page is held as uppercase hex of its UTF-8 bytes, two digits per byte.
		File saved = new File("/data/data/com.brinolin.klb/files/pages/tranhelp");
		String hex = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
		assertTrue(hex.matches("([0-9A-F]{2})+"));
		// The XML starts with '<' (0x3C), whose top bit is clear, so toByteArray adds no sign byte
		// and the decoded text begins exactly at the root tag.
		String xml = new String(new BigInteger(hex, 16).toByteArray(), StandardCharsets.UTF_8);
		assertTrue(xml.startsWith("<root local=\"/tranhelp\">") && xml.contains(BankServer.data.transferHelp));
		// Loading the page stores the server's pagesVersion, while the skipped release in version
		// stays 2.3.1.
		assertEquals(BankServer.data.pagesVersion, prefs("version").getString("pageversion", null));
		assertEquals("2.3.1", prefs("version").getString("version", null));
		open(find("返回转账"), "转账汇款");
		assertNull(shownAlert());
		// the form's link now opens the saved copy: the server's new text does not show
		String help = BankServer.data.transferHelp;
		// The server's help text is changed, so seeing the old text proves the saved copy was
		// shown.
		BankServer.data.transferHelp = "新的转账须知";
		try {
			open(find("转账须知"), "转账须知");
			assertTrue(texts(content()).contains(help));
		} finally {
			BankServer.data.transferHelp = help;
		}
		open(find("首页"), "手机银行");
		// Going back to home deletes the saved page file.
		assertFalse(saved.exists());
		// The keychain holds a UserToken after login, and unbinding empties the whole keychain.
		assertNotNull(prefs("keychain").getString("UserToken", null));
		open(find("解除绑定"), "解除绑定");
		assertTrue(prefs("keychain").getAll().isEmpty());
	}

	/** Home's link to the transfer form; closes the form's one-time notice. */
	private void openForm() {
		open(find("转账汇款"), "转账汇款");
		assertEquals(Collections.singletonList(BankServer.data.notice), alertTexts());
		closeAlert();
	}

	/** The card to pay from: a select, which the engine gives, as an input, the id of its name's hash. */
	private Spinner spinner() {
		// The select's id is derived the same way as an input's: Math.abs of its name's hash.
		return (Spinner) content().findViewById(Math.abs("from".hashCode()));
	}

	private void fill(String name, String text) {
		type(field(name), text);
	}

	private static List<BankData.Card> cards() {
		return BankServer.data.users.get(0).cards;
	}

	private static SharedPreferences prefs(String name) {
		// Mode 0 is Context.MODE_PRIVATE, so these are the same prefs the app itself reads.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}
}
