/*
 * Tests the update offer made at start. Each test sets the release that BankServer.data describes,
 * starts the app, and reads the dialog that shownAlert returns. BankServer.data is static and
 * shared, so tests that replace the package reset it in a finally block. Tests that stop the
 * server start it again there through restartServer. In the dialog, button1 updates now, button2
 * skips the release and button3 asks later.
 */
package com.brinolin.klb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stub.bank.BankData;
import stub.bank.BankServer;

/** The update check at start: the server's release against the app's own version. */
public class UpdateTest extends AppTestBase {

	/** Starts the app while the server offers the given version; returns the update dialog or null. */
	private static AlertDialog startWith(String version) {
		// The version stays set for later starts in the same test, so a second startWith sees the
		// same release unless it passes a new one.
		BankServer.data.appVersion = version;
		BankServer.data.releaseNotes = "新增扫码支付";
		startApp();
		return shownAlert();
	}

	/**
	 * The install request the app fires once its download is done; checks the package file, kept
	 * in the app's own folder where no other app can replace it.
	 */
	static void assertInstallsServerPackage() {
		// The download runs apart from the test thread, so this polls with peek, which leaves the
		// intent queued, before the next line takes it.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/bank_client.apk");
		// The intent must point at update/bank_client.apk under the cache folder; both sides are
		// compared as absolute paths.
		assertEquals(apk.getAbsolutePath(), new File(install.getData().getPath()).getAbsolutePath());
		try {
			assertArrayEquals(BankServer.data.appPackage, Files.readAllBytes(apk.toPath()));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void newerVersionIsOfferedAndSkippingItSilencesTheNextStart() {
		AlertDialog update = startWith("1.2.0");
		assertEquals("1.2.0版本发布", ((TextView) update.findViewById(R.id.tv1)).getText().toString());
		assertEquals("新增扫码支付", ((TextView) update.findViewById(R.id.tv2)).getText().toString());
		// Skipping silences the same release on the next start, while 1.3.0 is offered again, so
		// the skip holds only for the version skipped.
		update.findViewById(R.id.button2).performClick();
		assertNull(shownAlert());
		assertNull(startWith("1.2.0"));
		assertNotNull("a still newer release is offered again", startWith("1.3.0"));
	}

	@Test
	public void laterClosesTheDialogAndTheNextStartAsksAgain() {
		startWith("1.0.1").findViewById(R.id.button3).performClick();
		assertNull(shownAlert());
		assertNotNull(startWith("1.0.1"));
	}

	@Test
	public void updateNowDownloadsThePackageAndInstallsIt() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BankServer.data.appPackage = "release 2.0 package bytes".getBytes();
		startWith("2.0").findViewById(R.id.button1).performClick();
		assertInstallsServerPackage();
	}

	@Test
	public void releaseWithoutPackageOffersNoDownload() {
		BankServer.data.appPackage = null;
		try {
			// With no package bytes on the server, the update-now button is hidden.
			assertEquals(View.GONE, startWith("2.0").findViewById(R.id.button1).getVisibility());
		} finally {
			BankServer.data = new BankData();
		}
	}

	@Test
	public void updateNowWithoutExternalStorageAlerts() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		startWith("2.0").findViewById(R.id.button1).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_sdcard),
				shadowOf(shownAlert()).getMessage().toString());
	}

	@Test
	public void failedDownloadAlertsOffline() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AlertDialog update = startWith("2.0");
		// The server is stopped after the dialog is shown, so the version check has already
		// succeeded and only the download fails.
		BankServer.stop();
		try {
			update.findViewById(R.id.button1).performClick();
			// Waits for a different alert to replace the update dialog, since the failure arrives
			// after the click returns.
			waitUntil(() -> shownAlert() != update && shownAlert() != null);
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.offline),
					shadowOf(shownAlert()).getMessage().toString());
		} finally {
			restartServer();
		}
	}

	@Test
	public void unreachableServerStillOpensMainWithoutOffer() {
		// Stopped before the start, so the version check itself fails; Main must still open with
		// no dialog.
		BankServer.stop();
		try {
			assertNotNull(startApp());
			assertNull(shownAlert());
		} finally {
			restartServer();
		}
	}

	/** Starts the stand-in server again after a test stopped it. */
	static void restartServer() {
		try {
			BankServer.start();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void sameOrOlderVersionOffersNothing() {
		// 1.0.0 and 0.9.12 bring no dialog while 1.0.1 does in another test, so only a release
		// newer than the app is offered.
		assertNull(startWith("1.0.0"));
		assertNull(startWith("0.9.12"));
	}
}
