/*
 * Activity that shows a grid of entries. Labels come from the fidget string array, each position
 * gets a fixed drawable, and both are bound through SimpleAdapter to the griditem layout. Taps go
 * to ItemClickListener along with the same labels. An update check runs once the grid is set up,
 * and the Back key is passed to the parent activity.
 */
package com.brinolin.klb.fidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.brinolin.klb.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Fidget extends Activity {

	public Context context;
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.maingrid);
		context = this;

		// 装载图片资源
		String[] profile = getResources().getStringArray(R.array.fidget);
		ArrayList<HashMap<String, Object>> imageItem = new ArrayList<HashMap<String, Object>>();
		int resourceId = 0;
		for (int i = 0; i < profile.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The drawable is chosen by position alone, so the array order must match these cases.
			// A position above 10 keeps the previous drawable, because resourceId is not reset.
			switch (i) {
			case 0: resourceId = R.drawable.shoujiyinhang; break;
			case 1: resourceId = R.drawable.youhuihuodong; break;
			case 2: resourceId = R.drawable.wangdianchaxun; break;
			case 3: resourceId = R.drawable.jinrongxinxi; break;
			case 4: resourceId = R.drawable.licaijisuanqi; break;
			case 5: resourceId = R.drawable.jinrikunlun; break;
			case 6: resourceId = R.drawable.zifeibiaozhun; break;
			case 7: resourceId = R.drawable.fuwurexian; break;
			case 8: resourceId = R.drawable.klsc; break;
			case 9: resourceId = R.drawable.yxdk; break;
			case 10: resourceId = R.drawable.caipiaogoumai; break;
			}
			// These keys must match the "from" array given to the adapter below.
			map.put("ItemImage", resourceId);
			map.put("ItemText", profile[i]);
			imageItem.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, imageItem, R.layout.griditem, new String[] { "ItemImage", "ItemText" }, new int[] { R.id.ItemImage, R.id.ItemText });
		GridView view = (GridView) findViewById(R.id.gridView);
		view.setAdapter(adapter);
		view.setOnItemClickListener(new ItemClickListener(this, profile));
		// A dialog appears only when Updater.newVersion is higher than the installed version, so
		// an empty newVersion shows nothing.
		Updater.checkUpdate(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is forwarded to the parent activity, and returning true stops the default
			// handling from finishing this activity.
			getParent().onKeyDown(keyCode, event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
