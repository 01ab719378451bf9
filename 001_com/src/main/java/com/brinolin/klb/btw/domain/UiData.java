/*
 * Carries a widget list and its XML source, both fixed at construction. No member assigns
 * cursorMap or styleMap after the constructor sets them to null, so their getters return null for
 * every instance.
 */
package com.brinolin.klb.btw.domain;

import java.util.List;
import java.util.Map;

public final class UiData {
	private Map cursorMap;
	private List widgetList;
	private String xml;
	private Map styleMap;

	public UiData(List aWidgetList, String aXml) {
		this.widgetList = aWidgetList;
		this.cursorMap = null;
		this.xml = aXml;
		this.styleMap = null;
	}

	public final Map getStyleMap() {
		return this.styleMap;
	}

	public final String getXml() {
		return this.xml;
	}

	public final List getWidgetList() {
		return this.widgetList;
	}

	public final Map getCursorMap() {
		return this.cursorMap;
	}

	@Override
	public final String toString() {
		return "BTCUiData" + " [" + "cursorMap=" + this.cursorMap + ", "
				+ "widgetList=" + this.widgetList + ", " + "xml=" + this.xml
				+ "]";
	}
}
