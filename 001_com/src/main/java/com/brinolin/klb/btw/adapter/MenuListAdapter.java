package com.brinolin.klb.btw.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The menu list's adapter: binds each menu entry map to its row exactly as the from/to mapping
 * says.
 */
public final class MenuListAdapter extends SimpleAdapter {

	public MenuListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
