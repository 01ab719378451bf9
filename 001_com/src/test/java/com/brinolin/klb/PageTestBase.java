package com.brinolin.klb;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.klb.btw.ui.BTCUiActivity;
import com.brinolin.klb.login.Loging;

import java.util.ArrayList;
import java.util.List;

/** Drives the mobile bank's server-driven pages as a person does, after a login from the start. */
public abstract class PageTestBase extends AppTestBase {
	protected Main main;

	/** From the start: the first login of a user's phone, up to the mobile bank's first page. */
	protected void login(String phone, String password) {
		main = startApp();
		main.findViewById(R.id.radio_button1).performClick();
		Loging l = (Loging) tab(main);
		type((EditText) l.findViewById(R.id.phone), phone);
		type((EditText) l.findViewById(R.id.password), password);
		l.findViewById(R.id.firstloginbutton).performClick();
		waitUntil(() -> tab(main) instanceof BTCUiActivity);
	}

	/** Taps the view and waits for the page of that title. */
	protected void open(View v, String title) {
		v.performClick();
		waitUntil(() -> title().equals(title));
	}

	protected String title() {
		return ((TextView) tab(main).findViewById(R.id.title)).getText().toString();
	}

	protected View content() {
		return tab(main).findViewById(R.id.content);
	}

	/** An input of the page: the engine gives it the id of its name's hash. */
	protected EditText field(String name) {
		return (EditText) content().findViewById(Math.abs(name.hashCode()));
	}

	/** Types a field's text, clearing it first as a person does. */
	protected static void type(EditText field, String text) {
		field.setText("");
		field.setText(text);
	}

	/** The view on the page showing exactly that text. */
	protected TextView find(String text) {
		return find(content(), text);
	}

	protected static TextView find(View root, String text) {
		for (TextView v : all(root, TextView.class))
			if (v.getText().toString().equals(text))
				return v;
		fail("not shown: " + text + " in " + texts(root));
		return null;
	}

	/** The views of that type under v, in order. */
	protected static <T extends View> List<T> all(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(v))
			out.add(type.cast(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			out.addAll(all(((ViewGroup) v).getChildAt(i), type));
		return out;
	}

	protected static List<String> alertTexts() {
		return texts(shadowOf(shownAlert()).getView());
	}

	protected static List<String> waitAlertTexts() {
		waitUntil(() -> shownAlert() != null);
		return alertTexts();
	}

	protected static void closeAlert() {
		shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNull(shownAlert());
	}

	protected static String yuan(long fen) {
		return fen / 100 + "." + String.format("%02d", fen % 100);
	}
}
