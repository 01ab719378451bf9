/*
 * Turns a menugroup tag into a map that holds, under MENU_GROUP_ITEMS_KEY, one display map per
 * menuitem child, each built by MenuItemElement.buildDisplayItem.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.View;

import com.brinolin.klb.btw.config.ConfigConstants;
import com.brinolin.klb.btw.domain.DomNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义标签menugroup
 * 
 */
public final class MenuGroupElement extends UiNode {
	private Context context;

	public MenuGroupElement(Context context) {
		super();
		this.context = context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinolin.klb.btw.ui.UiNode#render(com.brinolin.klb.btw.domain.DomNode,
	 *      java.util.Map, android.view.View)
	 */
	@Override
	public final Object render(DomNode parsedNode, Map data,
			View parentView) {
		Map resultMap = new HashMap();
		Map param = parsedNode.getAttributes();
		param.get("src");
		List items = null;
		items = new ArrayList();
		List children = parsedNode.getChildren();
		// Only menuitem children count, so a group with none still yields a map holding an empty
		// list. parsedNode needs non-null attributes and children, since both are dereferenced
		// without checks.
		for (int i = 0; i < children.size(); i++) {
			DomNode child = (DomNode) children.get(i);
			if ("menuitem".equals(child.getTagName())) {
				MenuItemElement element = new MenuItemElement(
						this.context);
				Map display = element.buildDisplayItem(child, parentView);
				items.add(display);
			}
		}
		resultMap.put(ConfigConstants.MENU_GROUP_ITEMS_KEY, items);

		return resultMap;
	}
}
