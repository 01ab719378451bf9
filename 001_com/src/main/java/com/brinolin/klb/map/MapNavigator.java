package com.brinolin.klb.map;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks for the Google Maps library and the map query app, then launches the app, or offers to
 * install the bundled package when it is missing or older.
 */
public final class MapNavigator
{
	/**
	 * Context used to query packages and start activities.
	 */
	Context context;

	/**
	 * Name of the Google Maps shared library that must be present on the system.
	 */
	private String googleMapsPackage;

	/**
	 * Package name of the map query application.
	 */
	private String mapQueryPackage;

	/**
	 * Asset name for the package containing the map query program (Android APK/package).
	 */
	String apkAssetName;

	/**
	 * The name of the Android activity class to launch from the map query.
	 */
	private String mapActivityClass;

	/**
	 * The package of the activity to launch from the map query.
	 */
	private String mapQueryTargetPackage;

	/**
	 * Install tip text.
	 */
	private String setupTip;

	/**
	 * Update tip.
	 */
	private String updateTip;

	/**
	 * Set when the installed version is outdated, so the update prompt is shown instead of
	 * launching the installed version.
	 */
	private boolean updateRequested;

	/**
	 * Creates a new navigator for use in the specified context.
	 * 
	 * @param context map Android context
	 */
	public MapNavigator(final Context context)
	{
		// Apart from the tips, the string fields are set only in openMap, so promptOrLaunch and
		// InstallApkListener rely on openMap having run first.
		this.setupTip = "";
		this.updateTip = "";
		this.updateRequested = false;
		this.context = context;
	}

	/**
	 * Launches the map query application if it is installed and no update was requested,
	 * otherwise shows the given tip with an option to install the bundled APK.
	 *
	 * @param msg tip text
	 */
	private void promptOrLaunch(final String msg)
	{
		final Context cxt = this.context;
		final String pkg = this.mapQueryPackage;
		boolean launch = false;

		// Builds the list of installed package names; a null list counts as not installed.
		final List<PackageInfo> lpi = (cxt.getPackageManager()).getInstalledPackages(0);
		final List<String> packageNames = new ArrayList<String>();
		if (lpi != null)
		{
			for (int i = 0; i < lpi.size(); i++)
			{
				packageNames.add(lpi.get(i).packageName);
			}
		}
		// updateRequested forces the prompt even when the package is installed.
		if (packageNames.contains(pkg) && !this.updateRequested)
		{
			launch = true;
		}
		if (launch)
		{
			// 直接启动地图查询程序
			try
			{
				final Intent intent = new Intent();
				intent.setComponent(new ComponentName(this.mapQueryTargetPackage, this.mapActivityClass));
				intent.setAction("Android.intent.action.MAIN");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// subState carries the Updater position; x and y carry the MapData position.
				intent.putExtra("subState", Updater.getPosition());
				intent.putExtra("x", MapData.getPosX());
				intent.putExtra("y", MapData.getPosY());
				this.context.startActivity(intent);
			}
			catch (final ActivityNotFoundException anfe)
			{
				// A missing activity is only logged and no prompt is shown.
				Log.e("KLB_CLIENT", anfe.toString());
			}
		}
		else
		{
			// 显示启动或更新提示信息
			final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			// The positive button installs through InstallApkListener; the negative button only
			// dismisses.
			builder.setTitle(R.string.alertDefalutTitle).setMessage(msg).setPositiveButton(R.string.ok, new InstallApkListener(this)).setNegativeButton(R.string.cancel, null);
			builder.create().show();
		}
	}

	/**
	 * Copies a static file from the application's assets to the specified location.
	 *
	 * @param context application context
	 * @param source asset name
	 * @param destination destination file name
	 *
	 * @return <code>true</code> on successful copy, <code>false</code> on failure
	 */
	static boolean copyAsset(final Context context, final String source, final String destination)
	{
		boolean status = true;

		try
		{
			final InputStream in = context.getAssets().open(source); // 读取assets的xxx.mp3文件
			final File file = new File(destination);
			// If the file already exists, createNewFile leaves it, and FileOutputStream then
			// overwrites it.
			file.createNewFile();
			final FileOutputStream out = new FileOutputStream(file);
			final byte[] buffer = new byte[1024];

			while (true)
			{
				final int i = in.read(buffer);
				// read returns -1 at end of stream; a 0 result also ends the loop.
				if (i <= 0)
				{
					break;
				}
				out.write(buffer, 0, i);
			}
			out.close();
			in.close();
		}
		catch (final IOException e)
		{
			Log.e("KLB_CLIENT", e.toString());
			status = false;
		}

		return status;
	}

	/**
	 * Compares the installed, non-system package with the required version.
	 *
	 * @param pkg the package name to verify
	 *
	 * @return 1 if the installed version is older than the required version,
	 *         2 if the installed version is the same or newer,
	 *         3 if the package is not installed
	 */
	private static int compareInstalledVersion(final String pkg)
	{
		// Stays 3 when no non-system package matches.
		int result = 3;

		final List<PackageInfo> lpi = Main.getMainContext().getPackageManager().getInstalledPackages(0);
		final String currAppVer = "1.0.0"; // 所需的地图查询程序版本号
		for (int i = 0; i < lpi.size(); i++)
		{
			final PackageInfo pi = lpi.get(i);
			final String packageName = pi.packageName;
			// System packages are skipped, so a system install counts as not installed.
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && packageName.equals(pkg))
			{
				result = 2;
				// Dotted parts are compared numerically up to the shorter length. For example,
				// 0.9.5 against 1.0.0 gives 1, 1.2 gives 2, and 1.0 gives 2 because the extra part
				// is ignored. A non-numeric part throws NumberFormatException.
				final String[] vals = pi.versionName.split("\\.");
				final String[] currVals = currAppVer.split("\\.");
				// 逐级比较版本号，第一个不同的层级决定结果
				for (int j = 0, len = Math.min(vals.length, currVals.length); j < len; j++)
				{
					final int currVal = Integer.parseInt(currVals[j]);
					final int val = Integer.parseInt(vals[j]);
					if (currVal > val)
					{
						result = 1;
						break;
					}
					else if (currVal < val)
					{
						break;
					}
				}
				// Stops at the first matching package.
				break;
			}
		}
		return result;
	}

	/**
	 * Open the map query software.
	 */
	public final void openMap()
	{
		this.googleMapsPackage = "com.google.android.maps";

		this.mapQueryPackage = "com.brinolin.mapquery";

		this.apkAssetName = "MapQuery.mp3";

		this.mapActivityClass = "com.brinolin.mapquery.Map";

		this.mapQueryTargetPackage = "com.brinolin.mapquery";

		this.setupTip = this.context.getResources().getString(R.string.map_setup_tip);
		this.updateTip = this.context.getResources().getString(R.string.map_setup_update);

		// Verify that we can run Google Maps
		final Context cxt = this.context;
		final String pkg = this.googleMapsPackage;
		// Without this shared library nothing is launched or installed.
		final String[] libs = cxt.getPackageManager().getSystemSharedLibraryNames();
		Boolean googleInstalled = false;
		for (final String lib : libs)
		{
			if (lib.equals(pkg))
			{
				googleInstalled = true;
				break;
			}
		}

		if (!googleInstalled)
		{
			// 如果Android中没有Goole Maps，则不进行后续动作
			AppUtils.showAlert(Main.getMainContext().getString(R.string.map_no_support));
		}
		else
		{
			// Now, compare version numbers
			if (compareInstalledVersion(this.mapQueryPackage) == 3)
			{
				this.promptOrLaunch(this.setupTip);
			}
			else if (compareInstalledVersion(this.mapQueryPackage) == 1)
			{
				// Makes promptOrLaunch show the update tip instead of launching the installed
				// copy.
				this.updateRequested = true;
				this.promptOrLaunch(this.updateTip);
			}
			else
			{
				// 直接启动地图查询程序
				try
				{
					// Result 2 launches directly with the same extras as promptOrLaunch.
					final Intent intent = new Intent();
					intent.setComponent(new ComponentName(this.mapQueryTargetPackage, this.mapActivityClass));
					intent.setAction("Android.intent.action.MAIN");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("subState", Updater.getPosition());
					intent.putExtra("x", MapData.getPosX());
					intent.putExtra("y", MapData.getPosY());
					this.context.startActivity(intent);
				}
				catch (final ActivityNotFoundException anfe)
				{
					Log.e("KLB_CLIENT", anfe.toString());
				}
			}
		}
	}
}
