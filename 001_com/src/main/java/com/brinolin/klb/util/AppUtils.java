package com.brinolin.klb.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.fidget.Updater;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class AppUtils {

	// shop type of the B2C page: "klsc", "yxdk" or "cpgm"
	private static String shopType;

	public static void showAlert(String message) {
		new AlertDialog.Builder(Main.getMainContext())
				.setTitle(R.string.alert)
				.setMessage(message)
				.setPositiveButton(R.string.confirm, null).show();
	}

	public static void showMessage(String message) {
		showAlert(message);
	}

	public static void showExitDialog() {
		new AlertDialog.Builder(Main.getMainContext())
				.setTitle(R.string.alert)
				.setMessage(R.string.exit_prompt)
				.setPositiveButton(R.string.confirm, new ExitConfirmListener())
				.setNegativeButton(R.string.cancel, null).show();
	}

	// A child activity of Main cannot own a window, so its dialog is built on the parent.
	public static Map createProgressDialog(String message, Context context) {
		if (context instanceof Activity && ((Activity) context).getParent() != null) {
			context = ((Activity) context).getParent();
		}
		ProgressDialog dlg = new ProgressDialog(context);
		dlg.setMessage(message);
		dlg.show();
		Map map = new HashMap();
		map.put("dlg", dlg);
		return map;
	}

	public static String getDeviceInfo(Context context) {
		return "KLB_CLIENT/" + Updater.getVersionName(context) + " (Android "
				+ Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	// true when the dotted version a is newer than or equal to b; missing parts count as 0
	public static boolean isNewerVersion(String a, String b) {
		String[] aParts = a.split("\\.");
		String[] bParts = b.split("\\.");
		for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
			int n = i < aParts.length ? Integer.parseInt(aParts[i]) : 0;
			int m = i < bParts.length ? Integer.parseInt(bParts[i]) : 0;
			if (n != m) {
				return n > m;
			}
		}
		return true;
	}

	public static String getShopType() {
		return shopType;
	}

	public static void setShopType(String type) {
		shopType = type;
	}

	/** n rounds of MD5, each over the UTF-8 bytes of the previous round's lower-case hex text (the first over s); returns the last hex text. */
	public static String hashRepeatedly(String s, int n)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		String text = s;
		for (int i = 0; i < n; i++) {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuffer hex = new StringBuffer();
			for (int j = 0; j < digest.length; j++) {
				hex.append(Integer.toHexString((digest[j] & 0xff) | 0x100).substring(1));
			}
			text = hex.toString();
		}
		return text;
	}
}
