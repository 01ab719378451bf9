/*
 * Handles a tap on a view whose tag holds a CellEntity: if that cell carries a Request, a new
 * FormHelper rebuilds it and a new PageController sends the result, both stored on the owning
 * renderer.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;

import com.brinolin.klb.btw.domain.CellEntity;
import com.brinolin.klb.btw.domain.Request;

final class CellClickHandler implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		CellEntity cell = (CellEntity)v.getTag();
		Request request = cell.getRequest();
		if(request != null)
		{
			owner.resolver = new FormHelper(owner.context);
			Request requestNew = owner.resolver.buildRequest(request);
			if(requestNew != null)
			{
				owner.launcher = new PageController(owner.context);
				owner.launcher.sendRequest(requestNew);
			}
		}
	}

	final NodeViewRenderer owner;
	
	CellClickHandler(NodeViewRenderer renderer)
	{
		owner = renderer;
	}
}
