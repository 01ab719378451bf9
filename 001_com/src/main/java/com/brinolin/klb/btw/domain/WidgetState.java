/*
 * Ties a rendered widget to its Activity and its UiData, both fixed at construction. The View,
 * data map and bindings map are attached later through setters. Each getter returns the value last
 * set, or null if the matching setter has not run yet.
 */
package com.brinolin.klb.btw.domain;

import android.app.Activity;
import android.view.View;

import java.util.Map;

public final class WidgetState {
	private Activity activity;
	private Map data;
	private Map bindings;
	private View view;
	private boolean dirty = false;
	private UiData uiData;

	public WidgetState(Activity aActivity, UiData aUiData) {
		this.activity = aActivity;
		this.uiData = aUiData;
		this.dirty = false;
	}

	public final Activity getActivity() {
		return this.activity;
	}

	public final void setView(View aView) {
		this.view = aView;
	}

	public final void setBindings(Map aAttrs) {
		this.bindings = aAttrs;
	}

	public final View getView() {
		return this.view;
	}

	public final void setData(Map aState) {
		this.data = aState;
	}

	public final Map getBindings() {
		return this.bindings;
	}

	public final Map getData() {
		return this.data;
	}

	public final UiData getUiData() {
		return this.uiData;
	}
}
