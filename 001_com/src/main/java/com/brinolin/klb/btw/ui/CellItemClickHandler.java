/*
 * This is the list-row form of the cell click: it looks up the CellEntity by row position in the
 * list it was given rather than by view tag. It then rebuilds and sends the cell's Request through
 * the owner's resolver and launcher fields.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;
import android.widget.AdapterView;

import com.brinolin.klb.btw.domain.CellEntity;
import com.brinolin.klb.btw.domain.Request;

import java.util.List;

/**
 * Opens the tapped cell's Request. Nothing happens when the cell has none or buildRequest returns
 * null.
 */
final class CellItemClickHandler implements AdapterView.OnItemClickListener {
	private final List cells;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the list passed to the constructor, so that list must keep the same
		// order as the adapter's rows.
		CellEntity cell = (CellEntity)cells.get(position);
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
	
	CellItemClickHandler(NodeViewRenderer renderer, List cellList)
	{
		owner = renderer;
		cells = cellList;
	}

	final NodeViewRenderer owner;
}
