/*
 * Handles taps on the full-type menu grid. The tapped item's map supplies the stored Request,
 * which is routed through a new FormHelper and sent by a new PageController; both are kept on the
 * owning MenuElement.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;
import android.widget.AdapterView;

import com.brinolin.klb.btw.domain.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * gridview的项点击事件
 * 
 * 
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener {
	final MenuElement menu;
	private final ArrayList items;

	GridItemClickListener(MenuElement menu, ArrayList items) {
		this.menu = menu;
		this.items = items;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {
		menu.router = new FormHelper(menu.context);
		// position indexes the same list that backs the SimpleAdapter, so each cell maps to the
		// entry built for it. An item with no request key passes null to buildRequest.
		HashMap map = (HashMap) items.get(position);
		Request request = (Request) map.get("request");
		request = menu.router.buildRequest(request);
		menu.page = new PageController(menu.context);
		menu.page.sendRequest(request);
	}
}
