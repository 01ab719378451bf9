/*
 * Mutable holder for one UI cell: its tag, type, display, hint, caption and text, plus a Request
 * to send, an input message map and a DomNode listener. The setters store the given references as
 * they are, and the class does no checking of its own.
 */
package com.brinolin.klb.btw.domain;

import java.util.HashMap;
import java.util.List;

public final class CellEntity {
	private String tag;
	private String type;
	private String display;
	private String hint;
	private String caption;
	private String text;
	private Request request;
	private HashMap inputMessage;
	private List fontMap;
	private DomNode listener;

	public final String getText() {
		return this.text;
	}

	public final void setListener(DomNode listener) {
		this.listener = listener;
	}

	public final void setRequest(Request req) {
		this.request = req;
	}

	public final void setInputMessage(HashMap message) {
		this.inputMessage = message;
	}

	public final String getHint() {
		return this.hint;
	}

	public final void setHint(String hint) {
		this.hint = hint;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final HashMap getInputMessage() {
		return this.inputMessage;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final Request getRequest() {
		return this.request;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final String getType() {
		return this.type;
	}

	public final void setDisplay(String display) {
		this.display = display;
	}

	public final String getTag() {
		return this.tag;
	}

	public final void setCaption(String caption) {
		this.caption = caption;
	}

	public final String getDisplay() {
		return this.display;
	}

	public final String getCaption() {
		return this.caption;
	}

	/**
	 * Prints only display, inputMessage, type and fontMap. Nothing in this class assigns fontMap,
	 * so it always prints as null.
	 */
	@Override
	public final String toString() {
		return "BTCCellEntity [display=" + display + ", inputMessage="
				+ inputMessage + ", type=" + type + ", fontMap=" + fontMap
				+ "]";
	}
}
