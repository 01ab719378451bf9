package com.brinolin.klb.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinolin.klb.AppTestBase;
import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.login.Loging;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's own keyboard on the login tab's password field. */
public class KeyboardTest extends AppTestBase {

	private Loging loging;
	private View page;
	private EditText field;

	/** Logo → Main → login tab: with no saved token it shows the first-login form. */
	@Before
	public void openLoginTab() {
		Main main = startApp();
		((RadioButton) main.findViewById(R.id.radio_button1)).performClick();
		loging = (Loging) tab(main);
		page = loging.findViewById(R.id.page);
		field = (EditText) loging.findViewById(R.id.loginview).findViewById(R.id.password);
		assertNull(page.findViewById(R.id.key_btn_confirm));
	}

	@Test
	public void touchShowsOwnKeyboardAndDigitsGoInAtTheCursor() {
		tap(loging.findViewById(R.id.phone)); // the phone is typed on the system keyboard
		assertTrue(systemKeyboardShown());
		tap(field);
		assertTrue(field.isFocused());
		assertNotNull(page.findViewById(R.id.key_btn_confirm));
		assertFalse(systemKeyboardShown());
		assertEquals(View.VISIBLE, page.findViewById(R.id.layer_digit).getVisibility());
		type("1", "2", "3");
		assertEquals("123", field.getText().toString());
		field.setSelection(1); // Robolectric places no cursor by touch position
		type("9");
		assertEquals("1923", field.getText().toString());
		assertEquals(2, field.getSelectionEnd());
	}

	@Test
	public void layersSwitchAndTheirKeysType() {
		tap(field);
		String digits = "1234567890/?!:,.@", lower = "qwertyuiopasdfghjklzxcvbnm";
		String symbols = "[]{}#%^*+=_\"|~<>\u20ac\u00a3\uffe5'-\\;()$&.";
		String[][] steps = { // switch key, layer then shown, its characters, one to type
				{ "abc", "low", lower, "q" }, { "大写", "caps", lower.toUpperCase(), "Q" },
				{ "小写", "low", lower, "z" }, { "123", "digit", digits, "7" },
				{ "符号", "symbol", symbols, "#" }, { "123", "digit", digits, "0" },
				{ "abc", "low", lower, "m" }, { "符号", "symbol", symbols, "\u20ac" },
				{ "abc", "low", lower, "a" }, { "大写", "caps", lower.toUpperCase(), "M" },
				{ "123", "digit", digits, "@" }, { "abc", "low", lower, "b" },
				{ "大写", "caps", lower.toUpperCase(), "K" }, { "符号", "symbol", symbols, "(" } };
		StringBuilder typed = new StringBuilder();
		for (String[] step : steps) {
			tap(key(step[0]));
			assertEquals(step[1], shownLayer());
			assertEquals(charSet(step[2]), charSet(keyTexts()));
			type(step[3]);
			typed.append(step[3]);
			assertEquals(typed.toString(), field.getText().toString());
		}
		type(" ");
		assertEquals(typed + " ", field.getText().toString());
		press(key("#")); // a held key shows itself in the hint above the keys
		PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(hint.isShowing());
		assertEquals("#", ((TextView) hint.getContentView().findViewById(R.id.hint_txt)).getText().toString());
		release(key("#"));
		assertFalse(hint.isShowing());
	}

	/** The repeat runs on its own thread with real sleeps, so the test holds in real time. */
	@Test
	public void deleteRemovesBeforeTheCursorAndRepeatsWhileHeld() {
		tap(field);
		type("1", "2", "3", "4", "5");
		field.setSelection(2);
		press(key("删除"));
		waitUntil(() -> field.getSelectionEnd() == 0);
		idleFor(300); // still held: nothing goes past the start
		assertEquals("345", field.getText().toString());
		release(key("删除"));
		field.setSelection(3);
		press(key("删除"));
		waitUntil(() -> field.length() < 3);
		release(key("删除"));
		idleFor(300);
		String left = field.getText().toString();
		idleFor(300); // released: the repeat has stopped
		assertEquals(left, field.getText().toString());
	}

	/** Card login's bank password: its field takes digits only; a refusal's first delete clears it. */
	@Test
	public void bankPasswordDropsOtherKeysAndDeletesOneDigitAtATime() {
		loging.findViewById(R.id.radio_button0).performClick();
		waitUntil(() -> loging.pendingCheckCode);
		field = (EditText) loging.findViewById(R.id.bankpwd);
		tap(field);
		type("1", " ", ".");
		assertEquals("1", field.getText().toString());
		type("3", "5", "7", "9", "2");
		for (String left : new String[] { "35792", "5792" }) {
			field.setSelection(1);
			deleteOnce();
			assertEquals(left, field.getText().toString());
		}
		field.setSelection(4);
		type("4", "6");
		((EditText) loging.findViewById(R.id.cardnum)).setText("6228480011112222");
		((EditText) loging.findViewById(R.id.checkcode)).setText("-----");
		loging.findViewById(R.id.publoginbutton).performClick();
		waitUntil(() -> shownAlert() != null);
		shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		field.setSelection(4);
		deleteOnce();
		assertEquals("", field.getText().toString());
	}

	@Test
	public void keysPastTheMaximumLengthAddNothing() {
		tap(field);
		for (int i = 0; i < 31; i++)
			type(String.valueOf(i % 10));
		assertEquals("012345678901234567890123456789", field.getText().toString());
		field.setSelection(5);
		type("9");
		assertEquals(30, field.length());
	}

	@Test
	public void confirmCancelAndSwitchHideTheKeyboard() {
		tap(field);
		tap(key("完成"));
		assertNull(page.findViewById(R.id.key_btn_confirm));
		assertFalse(field.isFocused());
		tap(field);
		tap(key("取消"));
		assertNull(page.findViewById(R.id.key_btn_confirm));
		tap(field);
		assertNotNull(page.findViewById(R.id.key_btn_confirm));
		tap(key("系统键盘"));
		assertNull(page.findViewById(R.id.key_btn_confirm));
		assertTrue(systemKeyboardShown());
		assertTrue(field.isFocused());
	}

	/** Holds delete until the character before the cursor at 1 (or all, after a refusal) is gone. */
	private void deleteOnce() {
		int length = field.length();
		press(key("删除"));
		waitUntil(() -> field.length() < length);
		release(key("删除"));
	}

	private boolean systemKeyboardShown() {
		return shadowOf((InputMethodManager) field.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
	}

	/** A finger's down and up on the view. */
	private static void tap(View v) {
		press(v);
		release(v);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	private static void release(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static void idleFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** Taps, for each text, the shown key that types it (keys carry their text in the tag). */
	private void type(String... chars) {
		for (String c : chars) {
			Button b = null;
			for (Button k : shownKeys())
				if (k.getTag() != null && c.equals(k.getTag().toString()))
					b = k;
			assertNotNull(c, b);
			tap(b);
		}
	}

	/** The shown key with this label. */
	private Button key(String label) {
		for (Button k : shownKeys())
			if (label.equals(k.getText().toString()))
				return k;
		throw new AssertionError(label);
	}

	private String shownLayer() {
		String shown = "";
		int[] ids = { R.id.layer_char_caps, R.id.layer_char_low, R.id.layer_digit, R.id.layer_symbol };
		String[] names = { "caps", "low", "digit", "symbol" };
		for (int i = 0; i < ids.length; i++)
			if (page.findViewById(ids[i]).getVisibility() == View.VISIBLE)
				shown += names[i];
		return shown;
	}

	/** What the shown character keys display, each the same as what it types. */
	private String keyTexts() {
		StringBuilder s = new StringBuilder();
		for (Button k : shownKeys())
			if (k.getTag() instanceof StringBuilder) {
				assertEquals(k.getTag().toString(), k.getText().toString());
				s.append(k.getText());
			}
		return s.toString();
	}

	private static Set<Character> charSet(String s) {
		Set<Character> set = new HashSet<Character>();
		for (char c : s.toCharArray())
			set.add(c);
		assertEquals(s.length(), set.size());
		return set;
	}

	/** The keys of the keyboard, which the host adds as the page's last child. */
	private List<Button> shownKeys() {
		List<Button> out = new ArrayList<Button>();
		collectKeys(((ViewGroup) page).getChildAt(((ViewGroup) page).getChildCount() - 1), out);
		return out;
	}

	private static void collectKeys(View v, List<Button> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof Button)
			out.add((Button) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectKeys(((ViewGroup) v).getChildAt(i), out);
	}
}
