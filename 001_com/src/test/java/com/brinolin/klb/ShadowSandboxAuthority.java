package com.brinolin.klb;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Main hosts its tabs with a LocalActivityManager; on SDK 35 starting an activity that way asks
 * the package manager whether it is an SDK-sandbox activity, which Robolectric can't answer.
 * None of this app's activities is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
