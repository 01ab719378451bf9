package com.brinolin.klb.btw.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One parsed page element: its tag, attributes and children in document order. Text inside an
 * element becomes a child node named "textNode" whose getText() holds the text.
 */
public final class DomNode {
	private String name;
	private Map attributes;
	private List<DomNode> children;
	private String text;

	public DomNode(String aName, Map aAttributes, String aText) {
		this.name = aName;
		this.attributes = aAttributes == null ? new HashMap() : aAttributes;
		this.children = new ArrayList<DomNode>();
		this.text = aText;
	}

	public final String getName() {
		return this.name;
	}

	public final String getTagName() {
		return this.name;
	}

	public final Map getAttributes() {
		return this.attributes;
	}

	public final void setAttributes(Map aAttributes) {
		this.attributes = aAttributes;
	}

	public final List<DomNode> getChildren() {
		return this.children;
	}

	public final String getText() {
		return this.text;
	}

	/**
	 * The children, used as a page's widget list.
	 */
	public final List<DomNode> getFragment() {
		return this.children;
	}

	@Override
	public final String toString() {
		return "DomNode" + " [" + "name=" + this.name + ", " + "attributes="
				+ this.attributes + ", " + "text=" + this.text + "]";
	}
}
