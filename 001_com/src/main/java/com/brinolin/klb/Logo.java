/*
 * Splash screen that stores itself and the application context in static fields and reads the
 * version name. It then checks connectivity before anything else runs. With no connected network
 * it shows a dialog that cannot be cancelled, and its one button closes this screen; otherwise it
 * hands off to Updater.init. startMainActivity depends on onCreate having stored currentActivity,
 * and it replaces this screen with Main.
 */
package com.brinolin.klb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brinolin.klb.fidget.Updater;

public class Logo extends Activity {
	private static Context appContext;
	private static Activity currentActivity;
	public static String versionName;
	

	public static void startMainActivity() { 
	 
		// currentActivity stays null until onCreate runs, so this must not be called before then.
		Intent intent = new Intent(currentActivity,Main.class);
		currentActivity.startActivity(intent); 
	currentActivity.finish();
	}

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		appContext = this;
		versionName = Updater.getVersionName(this); 
 
		currentActivity = this;
		// 检查网络状态
		boolean netState = true;
		ConnectivityManager manager = (ConnectivityManager) appContext
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network; both cases count as offline.
		if (networkinfo == null || !networkinfo.isConnected()) {
			netState = false;
		} else {
			networkinfo.isRoaming();
		}
		if (!netState) { 
			AlertDialog.Builder dialog = new AlertDialog.Builder(appContext);
			dialog.setCancelable(false);
			dialog.setMessage("网络不给力，请您确定网络是否已连接");
			dialog.setTitle("温馨提示");
			dialog.setPositiveButton("确定", new LogoDialogListener(this));
			AlertDialog alertDialog = dialog.create();
			alertDialog.show();
			// Returning here skips Updater.init, so nothing further starts while offline.
			return;
		}
		Updater.init(this, (WifiManager) this.getSystemService(WIFI_SERVICE));

		 
	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Every key, back included, is consumed, so no key press can leave the splash screen.
		return true; 
	}

 
}
