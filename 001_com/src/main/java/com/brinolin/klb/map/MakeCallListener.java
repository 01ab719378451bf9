package com.brinolin.klb.map;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MakeCallListener implements View.OnClickListener
{
	final DetailList detailList;
	
	MakeCallListener(DetailList detailList)
	{
		this.detailList = detailList;
	}

	@Override
	public final void onClick(final View v)
	{
		// Dials the branch telephone read from the last detail response (CALL_PHONE is granted).
		this.detailList.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + MapData.getTelephone())));
	}
}
