/*
 * Handles a row tap in the list dialog. It shows the progress bar and takes the DomNode at the
 * tapped position, then builds that node's element through ElementFactory by name. It opens the
 * element as a dialog against viewId or renders it, then closes the list dialog. The nodes list
 * must be in row order; a null node leaves the dialog open with the progress bar showing.
 */
package com.brinolin.klb.btw.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.brinolin.klb.btw.domain.DomNode;

import java.util.List;

final class ItemClickHandler implements
		AdapterView.OnItemClickListener {
	final ItemListDialog owner;
	
	ItemClickHandler(ItemListDialog owner,ProgressBar progressBar, List nodes,
			int viewId, Dialog alert) {
		this.owner = owner;
		this.progressBar = progressBar;
		this.nodes = nodes;
		this.viewId = viewId;
		this.alert = alert;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		this.progressBar.setVisibility(View.VISIBLE);
		DomNode node = (DomNode) this.nodes.get(position);
		if (null != node) {
			UiNode element = ElementFactory
					.create(owner.context, node.getName());
			if (element instanceof DialogAction) {
				((DialogAction) element).showDialog(node, this.viewId);
			} else {
				element.render(node, null, null);
			}
			this.alert.dismiss();
		}
	}

	private final ProgressBar progressBar;

	private final List nodes;

	private final int viewId;

	private final Dialog alert;
}
