/*
 * Returns to the point list by starting PointList as the "pointlist" tab activity through Main;
 * the held DetailList is not used.
 */
package com.brinolin.klb.map;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;

final class OpenPointListListener implements View.OnClickListener
{
	final DetailList detailList;
	
	OpenPointListListener(DetailList detailList)
	{
		this.detailList = detailList;
	}

	@Override
	public final void onClick(final View v)
	{
		Main.startTabActivity("pointlist", new Intent().setClass(Main.getMainContext(), PointList.class));
	}
}
