/*
 * Opens the map query program through the DetailList's navigator on click.
 */
package com.brinolin.klb.map;

import android.view.View;

final class MapSearchListener implements View.OnClickListener
{
	final DetailList detailList;
	
	MapSearchListener(DetailList detailList)
	{
		this.detailList = detailList;
	}

	@Override
	public final void onClick(final View v)
	{
		this.detailList.navigator.openMap();
	}
}
