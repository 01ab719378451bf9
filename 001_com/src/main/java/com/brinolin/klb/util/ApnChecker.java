package com.brinolin.klb.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ApnChecker {

	private final Context context;

	public ApnChecker(Context context) {
		this.context = context;
	}

	// true when the active network is mobile data over a "wap" APN (cmwap, uniwap, ctwap...)
	public boolean hasWapApn() {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& info.getExtraInfo() != null
				&& info.getExtraInfo().toLowerCase().contains("wap");
	}
}
