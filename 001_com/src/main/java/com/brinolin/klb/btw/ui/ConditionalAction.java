/*
 * Evaluates a conditional node and uses its children only when the test holds. Two attribute
 * values, item1 and item2, are resolved against style values, a parameter map or the application
 * cache. They are then compared with the operator in the compare attribute. The same test feeds
 * four entry points: findCard picks a card child, render draws the children into a parent view,
 * createMenuItemMap builds a map from menuitem children, and createMenuItems collects display
 * items. Values are looked up through the node held by the shared UiStateManager, except in
 * findCard, which takes the data object as an argument.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinolin.klb.btw.domain.BTCCMWApplication;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.UiData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConditionalAction extends UiNode {

	/**
	 * Replaced by a new MenuItemElement for each menuitem child handled, so it refers to the last
	 * one built.
	 */
	private MenuItemElement menuItemHandler;
	private UiStateManager uiHelper;
	private BTCCMWApplication app;

	private Context context;

	public ConditionalAction(Context context) {
		this.context = context;
		this.app = BTCUiActivity.getApp();
		this.uiHelper = UiStateManager.getInstance();
	}

	/**
	 * A value written as ${name} is looked up first in the node's style map and, when that gives
	 * null or empty, in paramMap; a value written as $(name) is read from the application cache;
	 * anything else comes back unchanged. For example ${acct}, with a style map lacking acct and
	 * paramMap {acct=123}, resolves to 123. The result may be null. rawValue itself must not be
	 * null, because startsWith is called on it directly.
	 */
	private String resolveValue(String rawValue, Map paramMap, UiData node) {
		String resolved = rawValue;
		if (rawValue.startsWith("${") && rawValue.endsWith("}")) {
			String varName = rawValue.substring(2, rawValue.length() - 1);
			resolved = node.getStyleMap() == null ? null : (String) node.getStyleMap().get(varName);

			if ((resolved == null || "".equals(resolved)) && paramMap != null) {
				resolved = (String) paramMap.get(varName);
			}
		} else if (rawValue.startsWith("$(") && rawValue.endsWith(")")) {
			String cachedKey = rawValue.substring(2, rawValue.length() - 1);
			resolved = BTCCMWApplication.getCached(cachedKey);
		}
		return resolved;
	}

	/**
	 * Only "==" and "!=" are understood, and values are compared as strings; a value that resolves
	 * to nothing equals only another such value. Any other operator makes the test false.
	 */
	private static boolean compareValues(String left, String right, String op) {
		boolean same = left == null ? right == null : left.equals(right);
		return ("==".equals(op) && same) || ("!=".equals(op) && !same);
	}

	/**
	 * Returns the first child named card when the comparison holds. Returns null when the test
	 * fails, when there is no card child, or when the node, its attributes or its children are
	 * missing. ${...} values are resolved only against the given data, with no parameter map.
	 */
	public final DomNode findCard(DomNode node, UiData data) {
		if (node == null) return null;
		if (node.getAttributes() == null) return null;
		if (node.getChildren() == null) return null;

		Map attrs = node.getAttributes();
		String item1 = resolveValue((String) attrs.get("item1"), null, data);
		String item2 = resolveValue((String) attrs.get("item2"), null, data);
		String op = (String) attrs.get("compare");
		List children = node.getChildren();

		boolean holds = compareValues(item1, item2, op);
		DomNode result = null;
		if (holds) {
			for (int i = 0; i < children.size(); i++) {
				DomNode child = (DomNode) children.get(i);
				if (child != null && "card".equals(child.getName())) {
					return child;
				}
			}
		}
		return result;
	}

	@Override
	public final Object render(DomNode node, Map map, View view) {
		if (node == null) return null;
		if (node.getAttributes() == null) return null;
		if (node.getChildren() == null) return null;

		Map attrs = node.getAttributes();
		String item1Prop = resolveValue((String) attrs.get("item1"), map,
				uiHelper.getNode());
		String item2Prop = resolveValue((String) attrs.get("item2"), map,
				uiHelper.getNode());
		String operator = (String) attrs.get("compare");

		// Set when the previous button went into the horizontal row, so that a closing button with
		// no next sibling joins the same row.
		boolean displayed = false;
		SegmentNode segmentParser = null;
		LinearLayout linkRow = null;
		LinearLayout linkSection = new LinearLayout(context);
		linkSection.setOrientation(LinearLayout.VERTICAL);
		List children = node.getChildren();
		Object result = null;

		if (compareValues(item1Prop, item2Prop, operator)) {
			for (int idx = 0; idx < children.size(); idx++) {
				DomNode entry = (DomNode) children.get(idx);
				if (entry == null) {
					continue;
				}
				UiNode element = ElementFactory.create(context, entry.getName());
				if (element instanceof MenuItemElement) {
					((MenuItemElement) element).buildDisplayItem(entry, view);
				} else if (element instanceof ConditionalAction) {
					render(entry, map, view);
				} else if (element instanceof ButtonRenderer) {
					if (linkRow == null) {
						linkRow = new LinearLayout(context);
						linkRow.setOrientation(LinearLayout.HORIZONTAL);
					}
					// idx + 2 <= size means a next sibling exists. If that sibling is named
					// anchor, the button joins the row and displayed is set; otherwise the button
					// goes into the vertical section and displayed is cleared.
					if (idx + 2 <= children.size()) {
						DomNode sibling = (DomNode) children.get(idx + 1);
						if ("anchor".equals(sibling.getName())) {
							((ButtonRenderer) element).render(entry, map, linkRow);
							displayed = true;
						} else {
							((ButtonRenderer) element).render(entry, map, linkSection);
							displayed = false;
						}
					} else {
						// The last child has no sibling to check, so it follows the previous
						// button's placement: into the row if that one went there, otherwise into
						// the section.
						if (displayed) {
							((ButtonRenderer) element).render(entry, map, linkRow);
							displayed = false;
						} else {
							((ButtonRenderer) element).render(entry, map, linkSection);
						}
					}
				} else if (element instanceof SegmentNode) {
					// result is overwritten for each segment child, so only the last segment's
					// parse result is returned.
					segmentParser = (SegmentNode) element;
					result = segmentParser.parseSegment(entry, map, null);
				} else {
					element.render(entry, map, view);
				}
			}
		}
		// The buttons outside the row and then the row are attached after all children have been
		// processed, and only if some button went there.
		if (linkSection.getChildCount() > 0) {
			((ViewGroup) view).addView(linkSection);
		}
		if (linkRow != null) {
			((ViewGroup) view).addView(linkRow);
		}
		return result;
	}

	/**
	 * When the comparison holds, each menuitem child is turned into a map by a new
	 * MenuItemElement, and the map of the last such child is returned. The result is null if the
	 * test fails or no menuitem child exists. No parameter map is passed, so ${...} values come
	 * only from style values.
	 */
	protected final HashMap createMenuItemMap(DomNode node, Context context) {
		if (node == null) return null;
		if (node.getAttributes() == null) return null;
		if (node.getChildren() == null) return null;

		Map attrs = node.getAttributes();
		String item1 = resolveValue((String) attrs.get("item1"), null,
				uiHelper.getNode());
		String item2 = resolveValue((String) attrs.get("item2"), null,
				uiHelper.getNode());
		String op = (String) attrs.get("compare");
		List children = node.getChildren();

		boolean holds = compareValues(item1, item2, op);
		HashMap result = null;
		if (holds) {
			for (int i = 0; i < children.size(); i++) {
				DomNode child = (DomNode) children.get(i);
				if (child != null) {
					if ("menuitem".equals(child.getName())) {
						menuItemHandler = new MenuItemElement(context);
						result = menuItemHandler.buildItemMap(child);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns display items for the menuitem children in order, splicing in the items of any
	 * nested if child through recursion with the same map and view. The list is empty rather than
	 * null when the test fails. null is returned only when the node, its attributes or its
	 * children are missing.
	 */
	protected final List createMenuItems(DomNode node, Map map, View view,
			Context context) {
		if (node == null) return null;
		if (node.getAttributes() == null) return null;
		if (node.getChildren() == null) return null;

		Map attrs = node.getAttributes();

		String item1 = resolveValue((String) attrs.get("item1"), map,
				uiHelper.getNode());
		String item2 = resolveValue((String) attrs.get("item2"), map,
				uiHelper.getNode());
		String op = (String) attrs.get("compare");
		List children = node.getChildren();

		List result = new ArrayList();

		boolean holds = compareValues(item1, item2, op);

		if (holds) {
			DomNode child = null;
			for (int i = 0; i < children.size(); i++) {
				child = (DomNode) children.get(i);
				if (child != null) {
					if ("menuitem".equals(child.getName())) {
						menuItemHandler = new MenuItemElement(context);
						result.add(menuItemHandler.buildDisplayItem(child, view));
					}

					if ("if".equals(child.getName())) {
						result.addAll(createMenuItems(child, map, view, context));
					}
				}
			}
		}
		return result;
	}
}
