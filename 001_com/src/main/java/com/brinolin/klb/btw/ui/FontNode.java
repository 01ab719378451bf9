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
 * "font" 标签：带颜色的文本，可包含文本、链接、图片、换行及嵌套的font。
 */
public final class FontNode extends UiNode {
	private Context context;
	private FormHelper resolver;

	public FontNode(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new mutable map: LABEL_A_TEXT_KEY the font's plain text, "color" its color
	 * attribute (may be null) and LABEL_FLAG_KEY "font". Callers add START_KEY themselves.
	 */
	public Map buildFontAttributes(DomNode node) {
		Map attrs = new HashMap();
		attrs.put(ConfigConstants.LABEL_A_TEXT_KEY, getPlainText(node, null, null));
		attrs.put("color", node.getAttributes().get("color"));
		attrs.put(ConfigConstants.LABEL_FLAG_KEY, "font");
		return attrs;
	}

	/**
	 * The font's text without styling, as flattenText builds it.
	 */
	public String getPlainText(DomNode node, Map dbMap, View pView) {
		return (String) flattenText(0, node, dbMap, pView).get("text");
	}

	/**
	 * Returns {"text": the font's text, A_AND_IMG_MAP_LIST_KEY: its maps}. Text children are
	 * trimmed (placeholders resolved when dbMap is given), "br" gives "\n", "a" and "img" children
	 * give link and picture maps, nested fonts are flattened in place. The first map colours the
	 * whole text when the font has a color. Every START_KEY counts from startOffset, so it indexes
	 * the caller's combined text.
	 */
	public Map flattenText(int startOffset, DomNode node, Map dbMap, View pView) {
		StringBuffer text = new StringBuffer("");
		List maps = new ArrayList();
		List<DomNode> children = node.getChildren();
		for (int i = 0; i < children.size(); i++) {
			DomNode chNode = children.get(i);
			String tagName = chNode.getTagName();
			if ("textNode".equals(tagName)) {
				String value = chNode.getText().trim();
				if (dbMap != null) {
					resolver = new FormHelper(context);
					value = resolver.resolvePlaceholders(value, dbMap, 2);
				}
				text.append(value);
			} else if ("br".equals(tagName)) {
				text.append("\n");
			} else if ("a".equals(tagName)) {
				Map linkMap = LinkNode.buildAttributes(chNode);
				linkMap.put(ConfigConstants.START_KEY, "" + (startOffset + text.length()));
				text.append((String) linkMap.get(ConfigConstants.LABEL_A_TEXT_KEY));
				maps.add(linkMap);
			} else if ("img".equals(tagName)) {
				// The object replacement character stands for the picture until it is loaded over
				// it; unlike a space, the callers' trim() keeps it.
				Map imgMap = new HashMap();
				imgMap.put(ConfigConstants.LABEL_FLAG_KEY, ConfigConstants.PICTURE_TYPE);
				imgMap.put("src", chNode.getAttributes().get("src"));
				imgMap.put(ConfigConstants.LABEL_A_TEXT_KEY, "\uFFFC");
				imgMap.put(ConfigConstants.START_KEY, "" + (startOffset + text.length()));
				text.append("\uFFFC");
				maps.add(imgMap);
			} else if ("font".equals(tagName)) {
				Map inner = flattenText(startOffset + text.length(), chNode, dbMap, pView);
				text.append((String) inner.get("text"));
				maps.addAll((List) inner.get(ConfigConstants.A_AND_IMG_MAP_LIST_KEY));
			}
		}
		String color = (String) node.getAttributes().get("color");
		if (color != null) {
			Map colorMap = new HashMap();
			colorMap.put(ConfigConstants.LABEL_FLAG_KEY, "font");
			colorMap.put("color", color);
			colorMap.put(ConfigConstants.LABEL_A_TEXT_KEY, text.toString());
			colorMap.put(ConfigConstants.START_KEY, "" + startOffset);
			maps.add(0, colorMap);
		}
		Map result = new HashMap();
		result.put("text", text.toString());
		result.put(ConfigConstants.A_AND_IMG_MAP_LIST_KEY, maps);
		return result;
	}

	/**
	 * One TextView of the font's text in its color, with its links and pictures, added to pView.
	 */
	@Override
	public Object render(DomNode node, Map<String, Object> dbMap, View pView) {
		Map flat = flattenText(0, node, dbMap, pView);
		new BTCTextNode(context).renderLinks((String) flat.get("text"),
				(List) flat.get(ConfigConstants.A_AND_IMG_MAP_LIST_KEY), dbMap, pView,
				(String) node.getAttributes().get("color"));
		return null;
	}
}
