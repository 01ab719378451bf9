/*
 * Checks the settings tab under Robolectric. The skin screen ticks the chosen row, sets Main's
 * background and keeps the choice across a restart. The version screen compares the app's 1.0.0
 * with the bank stub's appVersion, then either offers the newer release and installs its package,
 * alerts when the package is missing, shows the current version, or reports failure when the
 * server is down.
 */
package com.brinolin.klb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.klb.setting.SetSkin;
import com.brinolin.klb.setting.VersionInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import stub.bank.BankData;
import stub.bank.BankServer;

/** Settings tab: skin choice and version information. */
public class SettingsTest extends AppTestBase {

	/**
	 * Parallel arrays indexed by skin number: the row to click, its tick image, and the background
	 * drawable expected on Main.
	 */
	private static final int[] ROWS = { R.id.radio0, R.id.radio1, R.id.radio2 };
	private static final int[] TICKS = { R.id.radioimg0, R.id.radioimg1, R.id.radioimg2 };
	private static final int[] SKINS = { R.drawable.bg, R.drawable.bg2, R.drawable.bg3 };

	/** Settings tab, then the given row of the settings screen. */
	private static Activity openSetting(Main main, int row) {
		// radio_button2 switches Main to the settings tab.
		main.findViewById(R.id.radio_button2).performClick();
		tab(main).findViewById(row).performClick();
		return tab(main);
	}

	private static void assertSkin(Main main, Activity setSkin, int chosen) {
		// Only the chosen row's tick uses check2; the other two use check1.
		for (int i = 0; i < 3; i++)
			assertEquals(i == chosen ? R.drawable.check2 : R.drawable.check1,
					shadowOf(((ImageView) setSkin.findViewById(TICKS[i])).getDrawable()).getCreatedFromResId());
		assertEquals(SKINS[chosen], shadowOf(main.findViewById(R.id.layoutbg).getBackground()).getCreatedFromResId());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void eachSkinIsTickedShownAndKeptAfterRestart() {
		Main main = startApp();
		Activity setSkin = openSetting(main, R.id.setskin);
		assertTrue(setSkin instanceof SetSkin);
		assertSkin(main, setSkin, 0);
		// The order 2, 0, 1 makes each click change the skin, and leaves skin 1 to be checked
		// after the restart.
		for (int skin : new int[] { 2, 0, 1 }) {
			setSkin.findViewById(ROWS[skin]).performClick();
			assertSkin(main, setSkin, skin);
		}
		// A new startApp must read the saved skin back.
		main = startApp();
		assertSkin(main, openSetting(main, R.id.setskin), 1);
	}

	@Test
	public void versionInfoOffersTheNewerVersionAndDownloadsIt() {
		// External storage is reported mounted so the download can be saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Main main = startApp();
		// A newer version and its package are put on the server before the version screen opens.
		BankServer.data.appVersion = "1.1.0";
		BankServer.data.appPackage = "release 1.1.0".getBytes();
		Activity info = openSetting(main, R.id.version_info);
		assertTrue(info instanceof VersionInfo);
		assertEquals(main.getString(R.string.now_version) + "1.0.0", text(info, R.id.now_version));
		View update = info.findViewById(R.id.ll_update_version);
		waitUntil(() -> update.getVisibility() == View.VISIBLE);
		assertEquals(main.getString(R.string.upd_version) + "1.1.0", text(info, R.id.upd_version));
		info.findViewById(R.id.rl_version_update).performClick();
		UpdateTest.assertInstallsServerPackage();
	}

	@Test
	public void versionInfoOfAReleaseWithoutPackageAlertsOnItsRow() {
		Main main = startApp();
		BankServer.data.appVersion = "1.1.0";
		// No package for the newer release; finally replaces BankData because this class has no
		// @Before to reset it.
		BankServer.data.appPackage = null;
		try {
			Activity info = openSetting(main, R.id.version_info);
			View update = info.findViewById(R.id.ll_update_version);
			waitUntil(() -> update.getVisibility() == View.VISIBLE);
			info.findViewById(R.id.rl_version_update).performClick();
			assertEquals(main.getString(R.string.version_update_failed), shadowOf(shownAlert()).getMessage().toString());
		} finally {
			BankServer.data = new BankData();
		}
	}

	@Test
	public void versionInfoWithoutNewerVersionShowsTheCurrentOne() {
		Main main = startApp();
		Activity info = openSetting(main, R.id.version_info);
		String current = main.getString(R.string.upd_version) + "1.0.0";
		// Waits for the server's answer to replace the version text.
		waitUntil(() -> current.equals(text(info, R.id.upd_version)));
		assertEquals(View.GONE, info.findViewById(R.id.ll_update_version).getVisibility());
	}

	@Test
	public void versionInfoWithTheServerUnreachableSaysUpdateFailed() {
		Main main = startApp();
		// With the server stopped, the finally block restarts it for later tests.
		BankServer.stop();
		try {
			Activity info = openSetting(main, R.id.version_info);
			String failed = main.getString(R.string.upd_version) + main.getString(R.string.version_update_failed);
			waitUntil(() -> failed.equals(text(info, R.id.upd_version)));
			assertEquals(View.GONE, info.findViewById(R.id.ll_update_version).getVisibility());
		} finally {
			UpdateTest.restartServer();
		}
	}
}
