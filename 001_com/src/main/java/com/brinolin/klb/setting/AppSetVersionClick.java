/*
 * Opens the version screen tab and, when that screen already exists, also starts a new update
 * check on the settings screen's context.
 */
package com.brinolin.klb.setting;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;

final class AppSetVersionClick implements View.OnClickListener {

	final AppSet appSet;
	
	AppSetVersionClick(AppSet appset) {
		super();
		this.appSet = appset;
	}
	
	@Override
	public final void onClick(View view) {
		// A newly created VersionInfo runs its own check in onCreate, so only the existing-screen
		// branch calls checkUpdate here.
		if (!Main.hasActivity("versioninfo"))
		{
            
            Main.startTabActivity("versioninfo", new Intent().setClass(Main.getMainContext(), VersionInfo.class));
		}
        else
        {
            Main.startTabActivity("versioninfo", new Intent().setClass(Main.getMainContext(), VersionInfo.class));
            VersionInfo.checkUpdate(appSet.context);
        }
	}
}
