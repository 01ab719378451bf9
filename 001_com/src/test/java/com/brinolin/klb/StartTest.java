/*
 * Robolectric tests of the app's start and its main frame. startApp gives a Main whose current tab
 * screen tab(main) returns. Each test drives clicks or keys on it, then reads the result back
 * through views, the shown alert or the started activities. One test builds Logo by itself with no
 * active network, so the start stops at an alert instead.
 */
package com.brinolin.klb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.RadioButton;

import com.brinolin.klb.fidget.Fidget;
import com.brinolin.klb.login.Loging;
import com.brinolin.klb.setting.AppSet;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Build, resources and start of the app. */
public class StartTest extends AppTestBase {

	@Test
	public void startOpensMainWithTheGrid() {
		Main main = startApp();
		assertTrue(tab(main) instanceof Fidget);
		GridView grid = (GridView) tab(main).findViewById(R.id.gridView);
		// Each grid item is a HashMap whose "ItemText" value is its label; collecting them in
		// adapter order lets the next line check both the texts and their order against the fidget
		// string array.
		String[] labels = new String[grid.getAdapter().getCount()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = (String) ((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("ItemText");
		assertArrayEquals(main.getResources().getStringArray(R.array.fidget), labels);
		// Fixing the count as well means a change to the array alone, which the grid would follow,
		// still fails here.
		assertEquals(11, labels.length);
		assertTrue(((RadioButton) main.findViewById(R.id.radio_button0)).isChecked());
	}

	@Test
	public void noNetworkAlertClosesLogo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app sees no connection, which is what makes Logo show its
		// alert.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity logo = Robolectric.buildActivity(Logo.class).setup().get();
		AlertDialog alert = shownAlert();
		assertNotNull(alert);
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the positive button the alert is gone, Logo is finishing and no activity was
		// started, so the app never reaches Main.
		assertNull(shownAlert());
		assertTrue(logo.isFinishing());
		assertEquals(null, shadowOf(logo).getNextStartedActivity());
	}

	@Test
	public void tabsSwitchScreensAndCheckedStates() {
		Main main = startApp();
		RadioButton grid = (RadioButton) main.findViewById(R.id.radio_button0);
		RadioButton login = (RadioButton) main.findViewById(R.id.radio_button1);
		RadioButton settings = (RadioButton) main.findViewById(R.id.radio_button2);
		// Each click must leave only its own button checked, as the three-way checks after every
		// click show.
		login.performClick();
		assertTrue(tab(main) instanceof Loging);
		assertTrue(login.isChecked() && !grid.isChecked() && !settings.isChecked());
		settings.performClick();
		assertTrue(tab(main) instanceof AppSet);
		assertTrue(settings.isChecked() && !grid.isChecked() && !login.isChecked());
		grid.performClick();
		assertTrue(tab(main) instanceof Fidget);
		assertTrue(grid.isChecked() && !login.isChecked() && !settings.isChecked());
	}

	@Test
	public void backAsksBeforeExit() {
		Main main = startApp();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = shownAlert();
		assertEquals(main.getString(R.string.exit_prompt), shadowOf(exit).getMessage().toString());
		// The negative button closes the exit prompt and Main keeps running.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(shownAlert());
		assertFalse(main.isFinishing());
	}
}
