/*
 * Renders a DomNode's children into a parent ViewGroup, sending each child to the element type
 * ElementFactory creates for its name. NodeViewRenderer children of type "view" are gathered into
 * one shared vertical LinearLayout. Other NodeViewRenderer children and LoopElement output become
 * CellEntity rows, drawn after the loop as a fitted ListView or an arrow item list depending on
 * the first cell's type. The parent view must be a ViewGroup whenever anything is added to it.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.CellEntity;
import com.brinolin.klb.btw.domain.DomNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ViewBuilder extends UiNode {

	/**
	 * 解析DOM tree造成ui元素
	 */
	@Override
	public Object render(DomNode dom, Map cache,
			final View parentView) {
		if (dom != null && dom.getChildren() != null) {
			LinearLayout ll = null;
			List<DomNode> children = dom.getChildren();
			List<CellEntity> cells = new ArrayList<CellEntity>();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < children.size(); i++) {
				DomNode childDomNode = children.get(i);
				if (null != childDomNode) {
					// 取每一个节点
					UiNode element = ElementFactory.create(context, childDomNode
							.getName());
					//判读节点类型      view
					if (element instanceof NodeViewRenderer) {
						// type 属性为 view 的节点作为一个独立的view渲染
						if("view".equals(childDomNode.getAttributes().get("type"))){
							// The shared layout is created for the first "view" child and added to
							// the parent only after all children. Views added directly by other
							// branches therefore come before it.
							if (ll == null) {
								ll = new LinearLayout(context);
								ll.setOrientation(LinearLayout.VERTICAL);
								ll.setBackgroundResource(R.drawable.listbg);
								ll.setPadding(3, 3, 3, 3);
							}
							((NodeViewRenderer) element).renderNode(childDomNode, cache, ll, context,i);
						} else {
						// 其他节点作为组成item 的子节点
						CellEntity ce = (CellEntity) element.render(childDomNode,
								cache, parentView);
						// A null CellEntity contributes no row.
						if (null != ce) {
							cells.add(ce);
						}
					  }
					} else if (element instanceof SectionViewHandler) {
						// Each section is followed by an invisible TextView 10 px high that acts
						// as vertical spacing.
						element.render(childDomNode, cache, parentView);
						TextView tv = new TextView(context);
						tv.setVisibility(TextView.INVISIBLE);
						LinearLayout.LayoutParams tr = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, 10);
						((ViewGroup) parentView).addView(tv, tr);
					} else if(element instanceof LoopElement){
						// A loop replaces cells outright, dropping any rows gathered from earlier
						// children.
						cells = ((LoopElement) element).buildCells(childDomNode,parentView,context);
					} else if(element instanceof ConditionalAction){
						// 条件节点在此不渲染
					} else {
						// 其他节点直接渲染到父 view
						element.render(childDomNode, cache, parentView);
					}
				}

			}
			// 添加layout
			if (ll != null) {
				((ViewGroup) parentView).addView(ll);
			}
			// Each cell's caption is stored under "des", but the "view" adapter below shows only
			// "display".
			if (cells.size() > 0) {
				List<Map<String, String>> items = new ArrayList<Map<String, String>>();
				for (int i = 0; i < cells.size(); i++) {
					CellEntity ce = cells.get(i);
					Map<String, String> item = new HashMap<String, String>();
					item.put("display", ce.getDisplay());
					item.put("des", ce.getCaption());
					items.add(item);
				}
				// Only the first cell's type picks the presentation for every row; cells typed
				// "view" then "x" are all drawn as display rows.
				if("view".equals(cells.get(0).getType())){
					//view
					ListView listView = new ListView(context);
					listView.setCacheColorHint(Color.TRANSPARENT);
					SimpleAdapter adapter = new SimpleAdapter(context, items,
							R.layout.list_items_display_view,
							new String[] { "display" },
							new int[] { R.id.ItemCellDisplay });
					// A single row gets no divider. Several rows get the devider drawable and 4 px
					// side padding, which the padding set below later replaces.
					if(adapter.getCount() == 1){
						listView.setDivider(null);
					} else {
						listView.setDivider(context.getResources().getDrawable(R.drawable.devider));
						listView.setPadding(4,0,4,0);
					}
					listView.setAdapter(adapter);
					helper = new FormHelper(context);
					// The height is fixed after the adapter is set, because fitListHeight reads
					// the adapter and returns early without one.
					helper.fitListHeight(listView);
					listView.setBackgroundResource(R.drawable.listbg);
					listView.setPadding(3, 20, 3, 5);
					((ViewGroup) parentView).addView(listView);
				} else if("cell_view_input".equals(cells.get(0).getType())){
					//输入
					new NodeViewRenderer(context);
				} else {
					//带箭头的
					new NodeViewRenderer(context).renderItemList(cells,parentView);
				}
				
			}
			
		}
		return null;
	}

	private FormHelper helper;

	private Context context;

	public ViewBuilder(Context context) {
		this.context = context;
	}

}
