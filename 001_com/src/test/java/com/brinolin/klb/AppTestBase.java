package com.brinolin.klb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.bank.BankServer;

/** Starts the stand-in bank server and the app from Logo, as the phone would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxAuthority.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		BankServer.start();
	}

	@AfterClass
	public static void stopServer() {
		BankServer.stop();
	}

	/** Logo, its update check, then Main with the grid tab: what a tap on the app's icon does. */
	protected static Main startApp() {
		// a new process on a phone: no settings screen left from an earlier Main (Robolectric
		// keeps the app's statics across tests)
		Main.appSetView = null;
		Activity logo = Robolectric.buildActivity(Logo.class).setup().get();
		waitUntil(() -> shadowOf(logo).peekNextStartedActivity() != null);
		Intent intent = shadowOf(logo).getNextStartedActivity();
		return Robolectric.buildActivity(Main.class, intent).setup().get();
	}

	/** The activity whose screen Main's container shows. */
	protected static Activity tab(Main main) {
		shadowOf(Looper.getMainLooper()).idle();
		View shown = ((ViewGroup) main.findViewById(R.id.container)).getChildAt(0);
		List<?> records = ReflectionHelpers.getField(main.getLocalActivityManager(), "mActivityArray");
		for (Object record : records) {
			Activity a = ReflectionHelpers.getField(record, "activity");
			if (a != null && a.getWindow().getDecorView() == shown)
				return a;
		}
		return null;
	}

	/** Runs the main looper until the condition holds (worker threads answer meanwhile). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The newest dialog on screen that is not a progress dialog, or null. */
	protected static AlertDialog shownAlert() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog) ? d : null;
	}

	/** Every text shown under the view, in order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
