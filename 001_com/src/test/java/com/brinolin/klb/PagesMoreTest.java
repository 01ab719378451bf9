package com.brinolin.klb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;


import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import stub.bank.BankData;
import stub.bank.BankServer;
import stub.bank.PageFlow;

/** The mobile bank's server-driven pages after login: menus, lists, segments, choices. */
@Config(shadows = { PagesMoreTest.RealTabHost.class, PagesMoreTest.RealTabSpec.class })
public class PagesMoreTest extends PageTestBase {
	/** Robolectric's own TabHost shadow fakes the tabs (no contents, no TabWidget): these let the real one run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** The phone's contacts: contact 7 has the number 13700137000. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor phones = new MatrixCursor(projection);
			if (uri.equals(Phone.CONTENT_URI) && (Phone.CONTACT_ID + "=?").equals(selection) && "7".equals(args[0]))
				phones.addRow(new Object[] { "13700137000" });
			return phones;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static final LocalDate TODAY = LocalDate.now();

	@Test
	public void menusShowTheirItemsAndSendTheirGoOrHref() {
		login("13800138000", "abc123");
		Button nav = navButton();
		assertEquals("服务", nav.getText().toString());
		open(nav, "全部服务");
		assertEquals("首页", navButton().getText().toString());
		GridView grid = grid();
		assertEquals(Arrays.asList("我的账户", "转账汇款", "短信转账", "明细查询", "生活缴费"), texts(grid));
		assertEquals(R.drawable.wodezhanghu, picture(grid, 0));
		assertEquals(R.drawable.anquanzhongxin, picture(grid, 2));
		ListView list = all(content(), ListView.class).get(0);
		assertEquals(Arrays.asList("账户查询", "解除绑定", "退出"), texts(list));
		item(grid, 4, "生活缴费"); // an href
		open(navButton(), "全部服务");
		item(all(content(), ListView.class).get(0), 0, "账户查询"); // a go
		assertNull(navButton()); // a page without nava leaves the title bar bare
	}

	@Test
	public void tableCellsSendTheirGoAndChoiceCellsTheirChoice() {
		login("13800138000", "abc123");
		services(0, "我的账户");
		List<BankData.Card> cards = BankServer.data.users.get(0).cards;
		BankData.Card c = cards.get(0);
		assertTrue(texts(content()).containsAll(Arrays.asList("借记卡（2张）", "点击账户查看详情",
				"合计可用余额：" + yuan(c.balance + cards.get(1).balance) + "元")));
		ListView table = all(content(), ListView.class).get(0);
		assertEquals(Arrays.asList(yuan(c.balance) + "元", c.number, "可用余额", "张三 借记卡"), texts(table.getChildAt(0)));
		open((View) find("明细查询").getParent(), "明细查询"); // a view-type row
		// the radio cells keep one card (the first at first), the checkbox cells each kind ticked
		ImageView[] radios = all(content(), ImageView.class).stream().filter(v -> v.getId() == R.id.radioimage)
				.toArray(ImageView[]::new);
		assertEquals(R.drawable.check2, picture(radios[0]));
		((View) find(cards.get(1).number).getParent()).performClick();
		assertEquals(R.drawable.check1, picture(radios[0]));
		assertEquals(R.drawable.check2, picture(radios[1]));
		ListView kinds = all(content(), ListView.class).get(0);
		kinds.performItemClick(kinds.getChildAt(0), 0, 0); // 收入 off
		assertEquals(R.drawable.check1, picture((ImageView) kinds.getChildAt(0).findViewById(R.id.image)));
		open(find("查询"), "交易明细");
		assertTrue(texts(content()).containsAll(Arrays.asList("账户：" + cards.get(1).number, "共1笔")));
		ListView lines = all(content(), ListView.class).get(0);
		assertEquals(Arrays.asList("-199.00", "网购", "余额2450.00", TODAY.minusDays(12).toString()), texts(lines.getChildAt(0)));
		lines.performItemClick(lines.getChildAt(0), 0, 0);
		assertTrue(waitAlertTexts().contains("摘要：网购"));
	}

	@Test
	public void segmentTabsSwitchAndSendTheirChoices() {
		login("13800138000", "abc123");
		services(4, "生活缴费");
		BankData.Card c = BankServer.data.users.get(0).cards.get(0);
		long balance = c.balance;
		TabHost tabs = all(content(), TabHost.class).get(0);
		assertEquals(Arrays.asList("手机充值", "生活缴费"), texts(tabs.getTabWidget()));
		assertEquals("13800138000", field("mobile").getText().toString());
		assertNull(field("utility")); // the other tab is made when it is first shown
		// the number from the phone's contacts: the picker's answer fills the field
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		chooser("mobile").performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Main, an ActivityGroup, hands the answer to the page that asked; Robolectric records no
		// such target, so the answer goes to that page
		shadowOf(tab(main)).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		assertEquals("13700137000", field("mobile").getText().toString());
		find("充值").performClick(); // the radio button checked at first: 50元
		assertEquals(Arrays.asList("已为13700137000充值50.00元", c.number + " 余额：" + yuan(balance - 5000) + "元"),
				waitAlertTexts());
		closeAlert();
		find("100元").performClick(); // a radio button of the segment-style select
		find("充值").performClick();
		assertEquals(Arrays.asList("已为13700137000充值100.00元", c.number + " 余额：" + yuan(balance - 15000) + "元"),
				waitAlertTexts());
		closeAlert();
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		assertFalse(texts(content()).contains("充值号码"));
		// the chosen option's setvar sends that utility's account number
		Spinner utility = (Spinner) content().findViewById(Math.abs("utility".hashCode()));
		utility.setSelection(1);
		find("缴费").performClick();
		assertEquals(Arrays.asList("电费户号P2005678已缴88.00元", c.number + " 余额：" + yuan(balance - 23800) + "元"),
				waitAlertTexts());
		assertEquals(0, BankServer.data.bills.get(1).due);
	}

	@Test
	public void ifShowsOnlyTheContentWhoseCompareHolds() {
		login("13800138000", "abc123");
		services(0, "我的账户");
		String balance = yuan(BankServer.data.users.get(0).cards.get(0).balance) + "元";
		assertTrue(texts(content()).contains(balance));
		assertFalse(texts(content()).contains("****"));
		// the go buttons set the phone's own hideBal; the server sends the same page
		find("隐藏余额").performClick();
		waitUntil(() -> texts(content()).contains("****"));
		assertFalse(texts(content()).contains(balance));
		assertTrue(texts(content()).stream().noneMatch(t -> t.startsWith("合计")));
		find("显示余额").performClick();
		waitUntil(() -> texts(content()).contains(balance));
		assertFalse(texts(content()).contains("****"));
	}

	@Test
	public void cpinputPicksDatesAndListsFromTheServer() {
		login("13900139000", "qwe789");
		services(3, "明细查询");
		LocalDate d = TODAY.minusDays(5);
		String day = d.toString();
		// the start field's button: an actionsheet; its default function asks the server for a pick list
		chooser("stmtStart").performClick();
		ListView sheet = dialogList(null);
		assertEquals(Arrays.asList("选择日期", "有交易的日期"), texts(sheet));
		sheet.performItemClick(sheet.getChildAt(1), 1, 1);
		ListView dates = dialogList(sheet);
		int last = dates.getCount() - 1; // newest first: 工资 is the card's first line
		assertEquals(day, texts(dates).get(last));
		dates.performItemClick(dates.getChildAt(last), last, last);
		assertEquals(day, field("stmtStart").getText().toString());
		// the end field's button: a date picker writing the date in the function's format
		chooser("stmtEnd").performClick();
		View picker = shownAlert().getWindow().getDecorView();
		// Robolectric can't turn the picker's wheels: set its date as they would
		all(picker, DatePicker.class).get(0).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		find(picker, main.getString(R.string.confirm)).performClick();
		assertEquals(day, field("stmtEnd").getText().toString());
		open(find("查询"), "交易明细");
		assertTrue(texts(content()).contains(day + " 至 " + day));
		assertEquals(Arrays.asList("+500.00", "工资", "余额500.00", day), texts(all(content(), ListView.class).get(0).getChildAt(0)));
		// the period buttons: a segment-style select of go buttons
		find("近三月").performClick();
		waitUntil(() -> texts(content()).contains(TODAY.minusDays(90) + " 至 " + TODAY));
		// 李四 has no payee: the empty pick list is the no-record alert
		open(navButton(), "全部服务");
		services(2, "短信转账");
		chooser("smsTo").performClick();
		waitUntil(() -> shownAlert() != null && main.getString(R.string.norecord).equals(shadowOf(shownAlert()).getMessage()));
	}

	@Test
	public void messageanchorCountsDownThenSendsForANewCode() {
		// Robolectric's CountDownTimer shadow never ticks unless told to run the real one
		System.setProperty("robolectric.useRealCountDownTimer", "true");
		try {
			login("13800138000", "abc123");
			services(2, "短信转账");
			BankData.Card from = BankServer.data.users.get(0).cards.get(0), to = BankServer.data.card("6228480011112222");
			long a = from.balance, b = to.balance;
			String sent = PageFlow.sentSms();
			// the payee list: the user's other card and the card paid before, each filling in its holder
			chooser("smsTo").performClick();
			ListView payees = dialogList(null);
			assertEquals(Arrays.asList("6228480087654321", "6228480011112222"), texts(payees));
			payees.performItemClick(payees.getChildAt(1), 1, 1);
			assertEquals(Arrays.asList(to.number, "李四"),
					Arrays.asList(field("smsTo").getText().toString(), field("smsToName").getText().toString()));
			type(field("smsAmount"), "10.00");
			Button code = (Button) content().findViewById(10010);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			assertFalse(code.isEnabled());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
			assertTrue(code.isEnabled());
			assertEquals("获取验证码(0)", code.getText().toString());
			code.performClick();
			assertEquals(Collections.singletonList("新的验证码已发送至138****8000"), waitAlertTexts());
			closeAlert();
			assertFalse(code.isEnabled());
			assertNotEquals(sent, PageFlow.sentSms());
			// the first code no longer holds; the new one moves the money
			type(field("smsCode"), sent);
			find("确认转账").performClick();
			assertEquals(Collections.singletonList("短信验证码错误"), waitAlertTexts());
			closeAlert();
			type(field("smsCode"), PageFlow.sentSms());
			find("确认转账").performClick();
			assertEquals(Arrays.asList("已从" + from.number + "转出10.00元至" + to.number,
					from.number + " 余额：" + yuan(a - 1000) + "元"), waitAlertTexts());
			assertEquals(b + 1000, to.balance);
		} finally {
			System.clearProperty("robolectric.useRealCountDownTimer");
		}
	}

	/** The title bar's button to all services, then the grid's item at that position. */
	private void services(int position, String title) {
		if (!title().equals("全部服务"))
			open(navButton(), "全部服务");
		item(grid(), position, title);
	}

	private GridView grid() {
		return all(content(), GridView.class).get(0);
	}

	private static int picture(GridView grid, int position) {
		return picture((ImageView) grid.getChildAt(position).findViewById(R.id.ItemImage));
	}

	private static int picture(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** The button the page puts in the title bar, or null. */
	private Button navButton() {
		List<Button> b = all((View) tab(main).findViewById(R.id.title).getParent(), Button.class);
		return b.isEmpty() ? null : b.get(0);
	}

	/** The button beside a cpinput field. */
	private Button chooser(String name) {
		return all((View) field(name).getParent().getParent(), Button.class).get(0);
	}

	/** The list of the newest dialog, once it is another than the given list's. */
	private static ListView dialogList(ListView before) {
		waitUntil(() -> shownAlert() != null && !all(shownAlert().getWindow().getDecorView(), ListView.class).isEmpty()
				&& all(shownAlert().getWindow().getDecorView(), ListView.class).get(0) != before);
		return all(shownAlert().getWindow().getDecorView(), ListView.class).get(0);
	}

	/** Taps the item at that position of a grid or list and waits for the page of that title. */
	private void item(AdapterView<?> list, int position, String title) {
		list.performItemClick(list.getChildAt(position), position, position);
		waitUntil(() -> title().equals(title));
	}
}
