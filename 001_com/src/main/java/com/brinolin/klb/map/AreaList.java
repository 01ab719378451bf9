/*
 * Activity for choosing an area from a spinner and typing a search text, then searching or going
 * back. onCreate stores the activity in a static field, binds the views and fills them through
 * refresh. It then attaches AreaSearchListener to the search button and OpenSubFidgetListener to
 * the back button.
 */
package com.brinolin.klb.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.UIEditText;

public class AreaList extends Activity
{
	private static AreaList instance;
	public static AreaList getInstance()
	{
		return instance;
	}

	Spinner spinner;
	private TextView titleView;
	/**
	 * Static, so AreaSearchListener reads the search text through the class rather than through
	 * its AreaList.
	 */
	public static UIEditText searchEdit;

	/**
	 * Sets the title to the point string when Updater's position is 0 and to the ATM string
	 * otherwise, clears the search text and refills the spinner from MapData's area names.
	 */
	public final void refresh()
	{
		this.titleView.setText(Main.getMainContext().getString(Updater.getPosition() == 0 ? R.string.point : R.string.atm));
		searchEdit.setText("");

		final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, MapData.getAreaNames());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinner.setAdapter(adapter);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.arealist);
		AreaList.instance = this;

		this.titleView = (TextView) this.findViewById(R.id.title);
		searchEdit = (UIEditText) this.findViewById(R.id.edittext);
		this.spinner = (Spinner) this.findViewById(R.id.spinner);
		// refresh uses the three views looked up just above, so it must come after those lookups.
		this.refresh();
		this.findViewById(R.id.search).setOnClickListener(new AreaSearchListener(this));
		this.findViewById(R.id.back).setOnClickListener(new OpenSubFidgetListener(this));
	}
}
