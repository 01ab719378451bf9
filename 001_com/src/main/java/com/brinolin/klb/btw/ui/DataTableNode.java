package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.DomNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the choice list of a datatable for the field whose view id is given.
 */
public final class DataTableNode {

	private Context context;

	public DataTableNode(Context context) {
		this.context = context;
	}

	/**
	 * One item per datacell child: its row data (see DataRowNode) plus "id", the field's view id
	 * as a decimal string. Each row shows its value.
	 */
	public final ListAdapter createAdapter(DomNode datatable, Context context,
			int fieldViewId) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		List<DomNode> children = datatable.getChildren();
		for (int i = 0; i < children.size(); i++) {
			DomNode child = children.get(i);
			if ("datacell".equals(child.getName())) {
				Map row = (Map) new DataRowNode().render(child, null, null);
				row.put("id", String.valueOf(fieldViewId));
				items.add(row);
			}
		}
		return new SimpleAdapter(context, items, R.layout.listview,
				new String[] { "value" }, new int[] { R.id.cell });
	}
}
