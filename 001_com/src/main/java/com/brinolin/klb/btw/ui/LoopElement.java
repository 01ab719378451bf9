/*
 * Repeats a template's child tags once for each row of a Cursor held in the current DataStore,
 * under the name given by the item attribute. Each row becomes a map from column name to string
 * value, which the child renderers read as their data. render builds renderers through
 * ElementFactory and collects the OptionSet results of if and option children. buildCells renders
 * only cell children, into CellEntity objects.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.brinolin.klb.btw.domain.CellEntity;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.OptionSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LoopElement extends UiNode {
	private Context context;

	private DataStore dataStore;

	public LoopElement(Context context) {
		super();
		this.context = context;
		this.dataStore = DataStore.getInstance();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinolin.klb.btw.ui.UiNode#render(com.brinolin.klb.btw.domain.DomNode,
	 *      java.util.Map, android.view.View)
	 */
	@Override
	public final Object render(DomNode parsedNode, Map data, View parentView) {
		if (parsedNode == null) {
			return null;
		}
		if (parsedNode.getChildren() == null) {
			return null;
		}
		Map param = parsedNode.getAttributes();
		if (param == null) {
			return null;
		}
		OptionSet optionset = null;
		List result = new ArrayList();

		// The item attribute names the cursor: item="rows" reads getCursors().get("rows") from
		// DataStore.getCurrent().
		String variable = (String) param.get("item");
		Cursor cursor = (Cursor) DataStore.getCurrent()
				.getCursors().get(variable);
		List children = parsedNode.getChildren();
		// Rewinds to before the first row, so the loop covers every row even if the cursor was
		// read earlier.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			Map map = new HashMap();
			// Values are stored as strings keyed by column name; if a column name repeats, the
			// last value wins.
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			for (int i = 0; i < children.size(); i++) {
				DomNode child = (DomNode) children.get(i);
				if (child != null) {
					UiNode element = ElementFactory.create(this.context,
							child.getTagName());
					// if children may render nothing, so only non-null OptionSets are kept. option
					// children are rendered without a parent view and are always added.
					if (element instanceof ConditionalAction) {
						optionset = (OptionSet) element.render(child, map,
								parentView);
						if (optionset != null) {
							result.add(optionset);
						}
					} else if (element instanceof SegmentNode) {
						optionset = (OptionSet) element.render(child, map, null);
						result.add(optionset);
					} else {
						// All other tags render straight into parentView, and their return value
						// is dropped.
						element.render(child, map, parentView);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns one CellEntity per cell child per row, so two rows with one cell child each give a
	 * list of two.
	 */
	protected final List buildCells(DomNode pageData, View parentView,
			Context context) {
		if (pageData == null) {
			return null;
		}
		if (pageData.getChildren() == null) {
			return null;
		}
		Map param = pageData.getAttributes();
		if (param == null) {
			return null;
		}
		List result = new ArrayList();
		String variable = (String) param.get("item");
		Cursor cursor = (Cursor) DataStore.getCurrent()
				.getCursors().get(variable);
		List children = pageData.getChildren();
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			Map map = new HashMap();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			// A new renderer is created for each row; children that are not cell are skipped.
			NodeViewRenderer cellRenderer = new NodeViewRenderer(
					context);
			for (int i = 0; i < children.size(); i++) {
				DomNode child = (DomNode) children.get(i);
				if (child != null) {
					if ("cell".equals(child.getTagName())) {
						CellEntity cellEntity = (CellEntity) cellRenderer
								.render(child, map, parentView);
						result.add(cellEntity);
					}
				}
			}
		}
		return result;
	}
}
