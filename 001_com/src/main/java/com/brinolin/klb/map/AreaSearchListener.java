/*
 * Stores the selected spinner index and the search text in MapData, sets Updater's mode to 2 and
 * starts request 1.
 */
package com.brinolin.klb.map;

import android.view.View;

import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.RequestHelper;

final class AreaSearchListener implements View.OnClickListener
{
	final AreaList areaList;

	AreaSearchListener(AreaList areaList)
	{
		this.areaList = areaList;
	}

	@Override
	public final void onClick(final View v)
	{
		MapData.setArea(this.areaList.spinner.getSelectedItemPosition(), AreaList.searchEdit.getText().toString());
		Updater.setMode(2);
		RequestHelper.startRequest(1);
	}
}
