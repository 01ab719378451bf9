/*
 * Handles taps in a list-type menu. It reads the Request stored under go in the tapped item's map
 * and sends it through a fresh FormHelper and PageController kept on the owning MenuElement.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;
import android.widget.AdapterView;

import com.brinolin.klb.btw.domain.Request;

import java.util.List;
import java.util.Map;

/**
 * 用于处理menu中type为list的项点击事件
 * 
 * 
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {
	final MenuElement menu;
	private final List items;

	ListItemClickListener(MenuElement menu, List items) {
		this.menu = menu;
		this.items = items;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {
		Request request = (Request) ((Map) items.get(position))
				.get("go");
		// Items with no go entry, such as a menuitem that has neither an href nor a go child,
		// ignore the tap.
		if (null != request) {
			menu.router = new FormHelper(menu.context);
			request = menu.router.buildRequest(request);
			menu.page = new PageController(menu.context);
			menu.page.sendRequest(request);
		}
	}

}
