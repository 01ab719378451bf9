/*
 * Activity that lists points from MapData, each row showing a name, an address and an image, with
 * a back button and a handler for item clicks. onCreate stores the activity in a static field,
 * binds the views, fills the list through refresh and then attaches PointListItemClick.
 */
package com.brinolin.klb.map;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.fidget.Updater;

public class PointList extends Activity
{
	private static PointList instance;
	public static PointList getInstance()
	{
		return instance;
	}

	private TextView titleView; // 标题

	private ListView listView; // 网点信息列表

	public final void refresh()
	{
		// The title is the point string when Updater's position is 0 and the ATM string otherwise.
		this.titleView.setText(Main.getMainContext().getString(Updater.getPosition() == 0 ? R.string.point : R.string.atm));
		// SimpleAdapter maps each row's DETAIL_NAME, DETAIL_ADDR and image entries, in that order,
		// to the display, des and image views of listitem01.
		final SimpleAdapter adapter = new SimpleAdapter(this, MapData.getPointList(), R.layout.listitem01, new String[] { "DETAIL_NAME", "DETAIL_ADDR", "image" }, new int[] { R.id.display, R.id.des, R.id.image });
		this.listView.setAdapter(adapter);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pointlist);
		PointList.instance = this;

		this.findViewById(R.id.back).setOnClickListener(new PointListAddClick(this));

		this.titleView = (TextView) this.findViewById(R.id.title);

		this.listView = (ListView) this.findViewById(R.id.list);
		this.listView.setCacheColorHint(Color.TRANSPARENT);
		this.refresh();
		this.listView.setOnItemClickListener(new PointListItemClick(this));
	}
}
