package com.brinolin.klb.btw.ui;

import android.view.View;

import com.brinolin.klb.btw.domain.DomNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of a datatable: &lt;datacell value="..."&gt; with optional &lt;setinput name="..."
 * value="..."/&gt; children. Draws nothing; returns the row data.
 */
public final class DataRowNode extends UiNode {

	public DataRowNode() {
	}

	/**
	 * Returns a Map with "value" (the text for the chosen field) and, when there are setinput
	 * children, "setinputName" mapping each input name to the text it receives.
	 */
	@Override
	public Object render(DomNode node, Map<String, Object> data, View parent) {
		Map row = new HashMap();
		row.put("value", node.getAttributes().get("value"));
		Map setInputs = new HashMap();
		List<DomNode> children = node.getChildren();
		for (int i = 0; i < children.size(); i++) {
			DomNode child = children.get(i);
			if ("setinput".equals(child.getName())) {
				setInputs.put(child.getAttributes().get("name"),
						child.getAttributes().get("value"));
			}
		}
		if (!setInputs.isEmpty()) {
			row.put("setinputName", setInputs);
		}
		return row;
	}
}
