package com.brinolin.klb.map;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;

import com.brinolin.klb.R;

import java.io.File;
import java.io.IOException;

/**
 * Copies the bundled package to the cache directory as temp.apk and opens it with the
 * package-archive viewer.
 */
final class InstallApkListener implements DialogInterface.OnClickListener
{
	final MapNavigator navigator;
	
	InstallApkListener(MapNavigator navigator)
	{
		this.navigator = navigator;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton)
	{
		try
		{
			final File dir = this.navigator.context.getCacheDir();
			final String tmpfile = dir.getAbsolutePath() + "/temp.apk";
			MapNavigator.copyAsset(this.navigator.context, this.navigator.apkAssetName, tmpfile);
			try
			{
				// Mode 644 makes the cache file readable by other apps, which the installer needs;
				// a failure here is only logged. chmod is waited for before the installer starts, and
				// destroy() then closes its streams.
				final String[] cmd = { "chmod", "644", tmpfile };
				final Process chmod = Runtime.getRuntime().exec(cmd);
				chmod.waitFor();
				chmod.destroy();
			}
			catch (final IOException | InterruptedException iox)
			{
				Log.e("KLB_CLIENT", iox.toString());
			}
			final Intent intent = new Intent("android.intent.action.VIEW");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			final Uri uri = Uri.parse("file://" + tmpfile);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			this.navigator.context.startActivity(intent);
		}
		catch (final Exception ex)
		{
			// Any other failure is logged and the setup_no alert is shown.
			Log.e("KLB_CLIENT", ex.toString());
			new AlertDialog.Builder(this.navigator.context).setTitle(R.string.alertDefalutTitle).setMessage(R.string.setup_no).setNegativeButton(R.string.ok, null).create().show();
		}
	}
}
