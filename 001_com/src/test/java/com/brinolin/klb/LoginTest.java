/*
 * Runs the login tab against BankServer with a fixed device id, covering the first login that
 * binds the phone, its refusals, the stored-token check, password login and card login. bind()
 * performs a first login and leaves a token in the keychain preferences, which a later startApp in
 * the same test then finds. Some tests change BankServer.data in place, to revoke bindings or to
 * change a password. Alerts are read and closed through dismissAlert, the current screen through
 * tab, and the home page's lines through assertHome.
 */
package com.brinolin.klb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinolin.klb.btw.ui.BTCUiActivity;
import com.brinolin.klb.fidget.Fidget;
import com.brinolin.klb.login.LoginManager;
import com.brinolin.klb.login.Loging;
import com.brinolin.klb.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Element;

import stub.bank.BankData;
import stub.bank.BankServer;
import stub.bank.LoginFlow;

/** The login tab: first login (binding), token check, password login, card login. */
public class LoginTest extends AppTestBase {
	/**
	 * Device id the TelephonyManager reports before each test; firstLoginBindsThisPhone hashes it
	 * into the expected token.
	 */
	private static final String DEVICE = "860000011112222";

	@Before
	public void phone() {
		setDeviceId(DEVICE);
	}

	@Test
	public void firstLoginBindsThisPhone() throws Exception {
		Main main = bind();
		assertHome(main, "张三，您好！");
		SharedPreferences keychain = keychain();
		String token = keychain.getString("UserToken", "");
		// The token must start with MN rounds of MD5 over the device id followed by PubKey, both
		// read back from the keychain, and carry more text after that.
		String hash = AppUtils.hashRepeatedly(DEVICE + keychain.getString("PubKey", null),
				Integer.parseInt(keychain.getString("MN", null)));
		assertTrue(token.startsWith(hash) && token.length() > hash.length());
	}

	@Test
	public void firstLoginRefusals() {
		Main main = startApp();
		GridView grid = (GridView) tab(main).findViewById(R.id.gridView);
		// Grid item 0 leads to the Loging screen here; a null view is enough for the click.
		grid.performItemClick(null, 0, 0);
		Loging l = (Loging) tab(main);
		// Rows are phone, password and the expected alert; the first three take their texts from
		// string resources, the last from a literal.
		String[][] cases = { { "1380013800", "abc123", main.getString(R.string.phonelength) },
				{ "23800138000", "abc123", main.getString(R.string.phonehead) },
				{ "13800138000", "abc12", main.getString(R.string.passwordlength) },
				{ "13800138000", "abc124", "手机号或密码错误" } };
		for (String[] c : cases) {
			type(field(l, R.id.phone), c[0]);
			type(field(l, R.id.password), c[1]);
			button(l, R.id.firstloginbutton).performClick();
			assertEquals(c[2], dismissAlert());
		}
		assertTrue(tab(main) instanceof Loging);
		// No refusal may leave a token behind.
		assertNull(keychain().getString("UserToken", null));
		// a refusal without words shows nothing, and the form stays
		LoginManager.handleMessage(Message.obtain(null, 1, xml("<root><card type=\"alert\"/></root>")));
		assertNull(shownAlert());
		assertTrue(tab(main) instanceof Loging);
	}

	/**
	 * Parses text into a root element; any parse failure fails the test.
	 */
	private static Element xml(String text) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void tokenCheckShowsTheGreetingAndEnablesLogin() {
		bind();
		// This startApp finds the token bind left, and the test waits for the login button to
		// become clickable before reading the greeting.
		Loging l = loginTab(startApp());
		waitUntil(() -> button(l, R.id.nowloginbutton).isClickable());
		TextView info = (TextView) l.findViewById(R.id.idcodeInfo);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals("张三，您好！欢迎使用手机银行", info.getText().toString());
	}

	@Test
	public void revokedTokenIsClearedAndBackToTheGrid() {
		bind();
		// Sets state "001" on every server binding; the app must then show the unbind alert,
		// return to the grid with radio_button0 checked and empty the keychain.
		for (BankData.Binding b : BankServer.data.tokens.values())
			b.state = "001";
		Main main = startApp();
		main.findViewById(R.id.radio_button1).performClick();
		assertEquals(main.getString(R.string.unbind), dismissAlert());
		assertTrue(tab(main) instanceof Fidget);
		assertTrue(((RadioButton) main.findViewById(R.id.radio_button0)).isChecked());
		assertTrue(keychain().getAll().isEmpty());
	}

	@Test
	public void tokenOfAnotherDeviceAsksToRebind() {
		bind();
		// A different device id after binding; the app must ask to rebind, clear the keychain and
		// show the first-login form again.
		setDeviceId("860000099998888");
		Main main = startApp();
		Loging l = loginTab(main);
		assertEquals(main.getString(R.string.rebind), dismissAlert());
		assertTrue(keychain().getAll().isEmpty());
		assertNotNull(field(l, R.id.phone));
		assertNotNull(button(l, R.id.firstloginbutton));
	}

	@Test
	public void passwordLoginOpensTheMobileBank() {
		bind();
		Main main = startApp();
		Loging l = loginTab(main);
		waitUntil(() -> button(l, R.id.nowloginbutton).isClickable());
		// A wrong password first: its refusal keeps the form, and the right one then logs in.
		type(field(l, R.id.password), "abc124");
		button(l, R.id.nowloginbutton).performClick();
		assertEquals("登录密码错误", dismissAlert());
		type(field(l, R.id.password), "abc123");
		button(l, R.id.nowloginbutton).performClick();
		waitUntil(() -> tab(main) instanceof BTCUiActivity);
		assertHome(main, "6228480012345678 余额：10000.00元");
	}

	@Test
	public void passwordWithSymbolsLogsInOverAWapConnection() {
		bind();
		BankData.User user = BankServer.data.users.get(0);
		String password = user.password;
		// A password with +, & and =, characters that have a meaning in a form-encoded body.
		user.password = "ab+c&d=1";
		// a mobile WAP connection: the app posts its forms itself over HTTPS
		NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// Extra info "cmwap" on a mobile network makes ApnChecker.hasWapApn return true.
		ReflectionHelpers.callInstanceMethod(wap, "setExtraInfo", ClassParameter.from(String.class, "cmwap"));
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wap);
		// The finally block puts the user's password back, because BankServer.data lives on
		// through the other tests of the class.
		try {
			Main main = startApp();
			Loging l = loginTab(main);
			waitUntil(() -> button(l, R.id.nowloginbutton).isClickable());
			type(field(l, R.id.password), "ab+c&d=1");
			button(l, R.id.nowloginbutton).performClick();
			waitUntil(() -> tab(main) instanceof BTCUiActivity);
		} finally {
			user.password = password;
		}
	}

	@Test
	public void cardLoginWithTheCheckCodeAndRememberedCard() {
		Main main = startApp();
		Loging l = cardForm(loginTab(main));
		ImageView image = (ImageView) l.findViewById(R.id.imgcheckcode);
		Drawable first = image.getDrawable();
		type(field(l, R.id.cardnum), "6228480011112222");
		type(field(l, R.id.bankpwd), "111222");
		// Types a code certain to differ from the shown one in its first digit: 11111 when it
		// starts with 0, else 00000.
		type(field(l, R.id.checkcode), LoginFlow.shownCode().startsWith("0") ? "11111" : "00000");
		button(l, R.id.publoginbutton).performClick();
		assertEquals("验证码错误", dismissAlert());
		// the used check code is replaced at once
		waitUntil(() -> l.pendingCheckCode && image.getDrawable() != first);
		Drawable second = image.getDrawable();
		// Tapping the image asks for another code; the new drawable must differ and be a bitmap.
		image.performClick();
		waitUntil(() -> l.pendingCheckCode);
		assertNotEquals(second, image.getDrawable());
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		// After this togglebtn tap and a successful login, a new startApp must show the card
		// number already filled in.
		l.findViewById(R.id.togglebtn).performClick();
		type(field(l, R.id.checkcode), LoginFlow.shownCode());
		button(l, R.id.publoginbutton).performClick();
		waitUntil(() -> tab(main) instanceof BTCUiActivity);
		assertHome(main, "李四，您好！");
		Loging next = cardForm(loginTab(startApp()));
		assertEquals("6228480011112222", field(next, R.id.cardnum).getText().toString());
	}

	@Test
	public void switchingFormsAndForgotPassword() {
		bind();
		Main main = startApp();
		Loging l = loginTab(main);
		button(l, R.id.getpassword).performClick();
		assertEquals(main.getString(R.string.passwordback), dismissAlert());
		// radio_button0 switches to the card form and radio_button1 back; each form's own views
		// must appear and disappear with it.
		l.findViewById(R.id.radio_button0).performClick();
		assertNull(l.findViewById(R.id.idcodeInfo));
		assertNotNull(field(l, R.id.cardnum));
		button(l, R.id.pubgetpassword).performClick();
		assertEquals(main.getString(R.string.pubpasswordback), dismissAlert());
		l.findViewById(R.id.radio_button1).performClick();
		assertNull(field(l, R.id.cardnum));
		assertNotNull(l.findViewById(R.id.idcodeInfo));
		assertNotNull(button(l, R.id.nowloginbutton));
	}

	private static void setDeviceId(String id) {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(id);
	}

	private static SharedPreferences keychain() {
		// The preferences file the token is kept in; mode 0 is Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("keychain", 0);
	}

	/** A fresh start, then the first login of 张三's phone on this device. */
	private static Main bind() {
		Main main = startApp();
		Loging l = loginTab(main);
		type(field(l, R.id.phone), "13800138000");
		type(field(l, R.id.password), "abc123");
		button(l, R.id.firstloginbutton).performClick();
		// Returns only once the mobile bank screen shows, so the first login is complete for the
		// caller's checks.
		waitUntil(() -> tab(main) instanceof BTCUiActivity);
		return main;
	}

	private static Loging loginTab(Main main) {
		main.findViewById(R.id.radio_button1).performClick();
		return (Loging) tab(main);
	}

	/** Switches to card login once the first check code has come. */
	private static Loging cardForm(Loging l) {
		l.findViewById(R.id.radio_button0).performClick();
		// The form is returned only after its first check code has come.
		waitUntil(() -> l.pendingCheckCode);
		return l;
	}

	private static EditText field(Loging l, int id) {
		// Fields are looked up under loginview and buttons under nowlogin, so a view that the
		// current form lacks comes back null.
		return (EditText) l.findViewById(R.id.loginview).findViewById(id);
	}

	private static View button(Loging l, int id) {
		return l.findViewById(R.id.nowlogin).findViewById(id);
	}

	/**
	 * Types a field's text. A password field restarts on its first change after a refusal or when
	 * the login screen opens (the secure keyboard's rule), so it is cleared first, as a person does.
	 */
	private static void type(EditText field, String text) {
		field.setText("");
		field.setText(text);
	}

	/** Waits for an alert, closes it and returns its message. */
	private static String dismissAlert() {
		waitUntil(() -> shownAlert() != null);
		AlertDialog alert = shownAlert();
		String message = shadowOf(alert).getMessage().toString();
		// Pressing the positive button closes the alert, so a later shownAlert sees only a new
		// one.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}

	private static void assertHome(Main main, String line) {
		Activity page = tab(main);
		assertTrue(page instanceof BTCUiActivity);
		assertEquals("手机银行", ((TextView) page.findViewById(R.id.title)).getText().toString());
		// texts gathers the text of every visible TextView under the decor view; the line must
		// equal one of them.
		assertTrue(texts(page.getWindow().getDecorView()).contains(line));
	}
}
