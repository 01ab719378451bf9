/*
 * A SimpleAdapter subclass that adds no behaviour. The constructor passes every argument to
 * SimpleAdapter, and getView returns the superclass's view unchanged, so rows bind by
 * SimpleAdapter's from/to mapping.
 */
package com.brinolin.klb.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public final class KeyboardItemAdapter extends SimpleAdapter {
	
	public KeyboardItemAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
}
