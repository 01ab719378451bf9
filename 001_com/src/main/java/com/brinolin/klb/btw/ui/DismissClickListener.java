/*
 * Closes the dialog it was built with when its view is clicked; the owner reference is stored but
 * not read here.
 */
package com.brinolin.klb.btw.ui;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements
		View.OnClickListener {
	final ItemListDialog owner;
	
	DismissClickListener(ItemListDialog owner, Dialog alert) {
		this.owner = owner;
		this.alert = alert;
	}

	@Override
	public void onClick(View v) {
		this.alert.dismiss();
	}

	private final Dialog alert;
}
