package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinolin.klb.btw.config.ConfigConstants;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "a" 标签：文字链接。
 * A tap submits the link's Request: the one built from its "go" child, else a GET of its href.
 */
public final class LinkNode extends UiNode {
	private Context context;
	private PageController clickHandler;

	public LinkNode(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new mutable map: LABEL_A_TEXT_KEY the label (its text children, trimmed and joined,
	 * "" when there are none), LABEL_A_HREF_KEY the Request (null when the link has no target) and
	 * LABEL_FLAG_KEY "a". Callers add START_KEY themselves.
	 */
	public static Map buildAttributes(DomNode a) {
		Map attrs = new HashMap();
		StringBuffer label = new StringBuffer("");
		Request request = null;
		String href = (String) a.getAttributes().get("href");
		if (href != null) {
			request = new Request("GET", href);
		}
		List<DomNode> children = a.getChildren();
		for (int i = 0; i < children.size(); i++) {
			DomNode chNode = children.get(i);
			if ("textNode".equals(chNode.getTagName())) {
				label.append(chNode.getText().trim());
			} else if ("go".equals(chNode.getTagName())) {
				// A go child takes the place of the href.
				request = (Request) new RequestAction(null).render(chNode, null, null);
			}
		}
		attrs.put(ConfigConstants.LABEL_A_TEXT_KEY, label.toString());
		attrs.put(ConfigConstants.LABEL_A_HREF_KEY, request);
		attrs.put(ConfigConstants.LABEL_FLAG_KEY, "a");
		return attrs;
	}

	/**
	 * Adds an underlined blue label to pView when it is not null, and returns it. The Request rides
	 * in the view's tag for PageController's click listener; a link without target gets a listener
	 * that does nothing.
	 */
	@Override
	public Object render(DomNode node, Map<String, Object> dbMap, View pView) {
		Map attrs = buildAttributes(node);
		Request request = (Request) attrs.get(ConfigConstants.LABEL_A_HREF_KEY);
		TextView textView = new TextView(context);
		textView.setText((String) attrs.get(ConfigConstants.LABEL_A_TEXT_KEY));
		textView.setTextSize(14);
		textView.setTextColor(Color.BLUE);
		textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		textView.setPadding(0, 0, 10, 0);
		if (request != null) {
			request.setDbMap(dbMap);
			textView.setTag(request);
			clickHandler = new PageController(context);
			textView.setOnClickListener(clickHandler.clickListener);
		} else {
			textView.setOnClickListener(new NoopClickListener(this));
		}
		if (pView != null) {
			((ViewGroup) pView).addView(textView);
		}
		return textView;
	}
}
