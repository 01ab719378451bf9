/*
 * Renderer that draws nothing: render ignores its node, data and target view and returns null, so
 * the element produces no output.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.View;

import com.brinolin.klb.btw.domain.DomNode;

import java.util.Map;

public final class EmptyNodeRenderer extends UiNode 
{

	public EmptyNodeRenderer(Context context)
	{
		this.context = context;
	}
	@Override
	public Object render(DomNode element, Map data, View displayArea) {
		return null;
	}
	private Context context;
}
