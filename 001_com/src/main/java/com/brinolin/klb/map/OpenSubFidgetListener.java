/*
 * Goes back by starting SubFidget as the "subfidget" tab activity through Main; the handler does
 * not use the held AreaList.
 */
package com.brinolin.klb.map;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.fidget.SubFidget;

final class OpenSubFidgetListener implements View.OnClickListener
{
	final AreaList areaList;

	OpenSubFidgetListener(AreaList areaList)
	{
		this.areaList = areaList;
	}

	@Override
	public final void onClick(final View v)
	{
		Main.startTabActivity("subfidget", new Intent().setClass(Main.getMainContext(), SubFidget.class));
	}
}
