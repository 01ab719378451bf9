/*
 * Click handler on the version screen that returns to the settings tab through Main; the
 * VersionInfo it keeps is not read.
 */
package com.brinolin.klb.setting;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;

final class VersionInfoBackClick implements View.OnClickListener {

	final VersionInfo versionInfo;
	
	VersionInfoBackClick(VersionInfo info)
	{
		super();
		versionInfo = info;
	}
	
	@Override
	public final void onClick(View view) {
		Main.startTabActivity("appset", new Intent().setClass(Main.getMainContext(), AppSet.class));
	}
}
