package com.brinolin.klb.btw.ui;

import android.view.View;

import com.brinolin.klb.btw.domain.DomNode;

import java.util.Map;

/**
 * A renderer for one page tag: builds the views (or the data) of a parsed node into its parent.
 */
public abstract class UiNode {

	public abstract Object render(DomNode node, Map<String, Object> data, View parent);

}
