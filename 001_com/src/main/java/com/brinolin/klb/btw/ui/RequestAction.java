/*
 * Turns a go node into a Request. The href and method attributes become the URL and method,
 * postfield children become parameters, and setvar children become variables. Each child's name
 * and value pair is produced by its own handler with the same map and view. The map passed in is
 * stored on the request as its data map.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.View;

import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.KeyValuePair;
import com.brinolin.klb.btw.domain.Request;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RequestAction  extends UiNode {

	private Context context;
	private NameValueNode postFieldHandler;
	private VariableBinder setVarHandler;

	public RequestAction(Context context) {
		this.context = context;
	}

	@Override
	public final Object render(DomNode node, Map map, View view) {
		if (node == null || node.getAttributes() == null) {
			return null;
		}

		final Request request = new Request();
		// Attributes other than href and method are ignored.
		final Iterator it = node.getAttributes().entrySet().iterator();
		while (it.hasNext()) {
			final Map.Entry entry = (Map.Entry) it.next();
			if ("href".equals(entry.getKey())) {
				request.setUrl((String) entry.getValue());
			} else if ("method".equals(entry.getKey())) {
				request.setMethod((String) entry.getValue());
			}
		}

		final Map postFieldMap = new HashMap();
		final Map setVarMap = new HashMap();

		final List children = node.getChildren();

		DomNode child = null;
		if (children != null && children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				child = (DomNode) children.get(i);
				if (child != null) {
					if ("postfield".equals(child.getName())) {
						postFieldHandler = new NameValueNode();
						final KeyValuePair pair = (KeyValuePair) postFieldHandler.render(child, map, view);
						// A handler result of null is skipped. Pairs that share a name overwrite
						// each other, so the last postfield or setvar with that name wins.
						if (pair != null) {
							postFieldMap.put(pair.getName(), pair.getValue());
						}
					} else if ("setvar".equals(child.getName())) {
						setVarHandler = new VariableBinder(context);
						final KeyValuePair pair = (KeyValuePair) setVarHandler.render(child, map, view);
						if (pair != null) {
							setVarMap.put(pair.getName(), pair.getValue());
						}
					}
				}
			}
		}

		request.setDbMap(map);
		request.setParams(postFieldMap);

		request.setVarMap(setVarMap);

		return request;
	}
}
