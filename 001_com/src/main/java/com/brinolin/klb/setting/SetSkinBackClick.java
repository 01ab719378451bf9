/*
 * Click handler that returns to the settings tab through Main; the SetSkin reference it keeps is
 * not read.
 */
package com.brinolin.klb.setting;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;

final class SetSkinBackClick implements View.OnClickListener {

	final SetSkin setSkin;
	
	SetSkinBackClick(SetSkin setskin)
	{
		super();
		setSkin = setskin;
	}
	
	@Override
	public final void onClick(View view) {
		Main.startTabActivity("appset", new Intent().setClass(Main.getMainContext(), AppSet.class));
	}
}
