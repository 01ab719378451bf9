/*
 * Click handler that opens the skin chooser tab through Main; the AppSet reference it stores is
 * not used in onClick.
 */
package com.brinolin.klb.setting;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;

final class AppSetSkinClick implements View.OnClickListener {
	final AppSet appSet;

	AppSetSkinClick(AppSet appset) {
		super();
		this.appSet = appset;
	}

	@Override
	public final void onClick(View view) {
		Main.startTabActivity("setskin", new Intent().setClass(Main.getMainContext(), SetSkin.class));
	}
}
