/*
 * Activity that lists detail strings from MapData under a point or ATM title. Its buttons return
 * to the point list, open the map query program or make a call. onCreate stores the activity in a
 * static field and creates the navigator before MapSearchListener can use it. It then binds the
 * views and fills them through refresh.
 */
package com.brinolin.klb.map;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.fidget.Updater;

public class DetailList extends Activity
{
	private static DetailList instance;
	public static DetailList getInstance()
	{
		return instance;
	}

	private TextView titleView; // 标题

	/**
	 * Read by MapSearchListener, which calls openMap on it.
	 */
	MapNavigator navigator;

	private ListView listView; // 明细信息列表

	public final void refresh()
	{
		this.titleView.setText(Main.getMainContext().getString(Updater.getPosition() == 0 ? R.string.point : R.string.atm));
		// Each detail string becomes the R.id.display text of one listitem02 row.
		final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.listitem02, R.id.display, MapData.getDetailList());
		this.listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.detaillist);
		DetailList.instance = this;

		this.navigator = new MapNavigator(this);

		this.findViewById(R.id.back).setOnClickListener(new OpenPointListListener(this));
		this.titleView = (TextView) this.findViewById(R.id.title);

		this.listView = (ListView) this.findViewById(R.id.list);
		// A transparent cache color hint stops the list from drawing a solid background behind its
		// rows while scrolling.
		this.listView.setCacheColorHint(Color.TRANSPARENT);
		this.refresh();

		this.findViewById(R.id.searchmap).setOnClickListener(new MapSearchListener(this));
		this.findViewById(R.id.makecall).setOnClickListener(new MakeCallListener(this));
	}
}
