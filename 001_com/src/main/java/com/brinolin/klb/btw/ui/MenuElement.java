/*
 * Renders a menu tag in one of three layouts chosen by its type attribute. full builds a GridView
 * of icon-and-name cells from menuitem and if children. list builds a ListView of display names.
 * group renders menugroup children into maps. Item maps carry the request to send, and the click
 * listeners read them back by position, replacing this element's router and page fields on each
 * tap.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.adapter.MenuListAdapter;
import com.brinolin.klb.btw.domain.DomNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * menu 标签实现类
 * 
 */
public final class MenuElement extends UiNode {
	/**
	 * These fields are package-visible so GridItemClickListener and ListItemClickListener can read
	 * the context and store the router and controller they create.
	 */
	Context context;
	PageController page;
	FormHelper router;
	private ConditionalAction ifElement;

	private MenuItemElement menuItemElement;

	public MenuElement(Context context) {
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
		Map param = parsedNode.getAttributes();
		if (param != null) {
			// Any other or missing type renders nothing and returns null.
			if ("full".equals(param.get("type"))) {
				if (parsedNode == null) {
					return null;
				}
				if (parsedNode.getChildren() == null) {
					return null;
				}
				List children = parsedNode.getChildren();
				GridView gridView = new GridView(this.context, null, R.attr.gridStyle);
				// Each entry holds picture, name and request keys. The adapter reads picture and
				// name; the click listener reads request.
				ArrayList tmpList = new ArrayList();
				for (int i = 0; i < children.size(); i++) {
					DomNode child = (DomNode) children.get(i);
					if (child != null) {
						Map map;
						if ("menuitem".equals(child.getTagName())) {
							menuItemElement = new MenuItemElement(this.context);
							map = menuItemElement.buildItemMap(child);
							if (map!=null) {
								tmpList.add(map);
							}
						} else if ("if".equals(child.getTagName())) {
							ifElement = new ConditionalAction(this.context);
							map = ifElement.createMenuItemMap(child, this.context);
							if (map!=null) {
								tmpList.add(map);
							}
						}
					}
				}
				SimpleAdapter adapter = new SimpleAdapter(this.context, tmpList,
						R.layout.menuitem, new String[] { "picture", "name" }, 
						new int[] { R.id.ItemImage, R.id.ItemText });
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new GridItemClickListener(this, tmpList));
				//设置表格的行数
				int row = adapter.getCount() / 3 ;
				if (adapter.getCount()%3!=0) {
					row++;
				}
				// Each row gets 130 dp converted to pixels for the current display density. At
				// density 2.0 that is 260 px, so 3 rows make the grid 780 px tall.
				float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130,  this.context.getResources().getDisplayMetrics());
				// The parent view must be a ViewGroup; the grid is added to it.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, row*Math.round(px));	
				((ViewGroup) parentView).addView(gridView, params);
				return null;
			} else if ("list".equals(param.get("type"))) {
				addList(parsedNode, parentView);
			} else if ("group"
					.equals(param.get("type"))) {
				addGroups(parsedNode, parentView);
			}
		}
		return null;
	}

	/**
	 * menu type为list 的处理
	 * 
	 * @param menuData
	 *            menu标签节点
	 * @param parentView
	 *            页面容器
	 */
	private void addList(DomNode menuData, View parentView) {
		if (menuData == null) {
			return;
		}
		if (menuData.getChildren() == null) {
			return;
		}
		ListView list = new ListView(this.context);
		list.setBackgroundResource(R.drawable.listbg);
		list.setCacheColorHint(Color.TRANSPARENT);// 滚动时的缓存背景色设为透明
		list.setPadding(3, 5, 3, 5);
		List tmpList = new ArrayList();
		List children = menuData.getChildren();
		// Each menuitem adds one map and each if adds zero or more maps, in child order, so list
		// positions match click positions.
		for (int i = 0; i < children.size(); i++) {
			DomNode child = (DomNode) children.get(i);
			if ("menuitem".equals(child.getTagName())) {
				menuItemElement = new MenuItemElement(this.context);
				tmpList.add(menuItemElement.buildDisplayItem(child, parentView));
			} else if ("if".equals(child.getTagName())) {
				ifElement = new ConditionalAction(this.context);
				tmpList.addAll(ifElement.createMenuItems(child, null, parentView,
						this.context));
			}
		}
		// MenuListAdapter binds each item's display value to the cell's text view.
		MenuListAdapter adapter = new MenuListAdapter(this.context,
				tmpList, R.layout.list_items_cell,
				new String[] { "display" },
				new int[] { R.id.ItemCellDisplay });
		// 设置不显示分隔符
		list.setDivider(null);
		list.setAdapter(adapter);
		router = new FormHelper(this.context);
		FormHelper.fitListHeight(list);
		list.setOnItemClickListener(new ListItemClickListener(this, tmpList));

		// parentView must be a ViewGroup here too, or the cast throws a ClassCastException.
		ViewGroup table = (ViewGroup) parentView;
		table.addView(list);
	}

	/**
	 * menu type为group 标签处理
	 * 
	 * @param menuData
	 *            menu标签节点
	 * @param parentView
	 *            页面容器
	 */
	private void addGroups(DomNode menuData, View parentView) {
		List children = menuData.getChildren();
		List groups = new ArrayList();
		for (int i = 0; i < children.size(); i++) {
			DomNode child = (DomNode) children.get(i);
			// Each menugroup child becomes a map from MenuGroupElement.render; other children are
			// skipped.
			if ("menugroup".equals(child.getTagName())) {
				groups.add((Map) new MenuGroupElement(this.context).render(
						child, null, parentView));
			}
		}
	}
}
