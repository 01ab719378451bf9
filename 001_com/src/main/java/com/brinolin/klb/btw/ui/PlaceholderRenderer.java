/*
 * A UiNode whose render draws nothing and always returns null; the stored context is not read.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.View;

import com.brinolin.klb.btw.domain.DomNode;

import java.util.Map;

public final class PlaceholderRenderer extends UiNode {

	@Override
	public Object render(DomNode dom, Map cache,
			View parentView) {
		return null;
	}

	public PlaceholderRenderer(Context context) {
		this.context = context;
	}

	private Context context;
}
