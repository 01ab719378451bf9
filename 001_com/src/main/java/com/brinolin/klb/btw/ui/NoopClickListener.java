/*
 * A click listener tied to a LinkNode that does nothing when the view is clicked.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;

final class NoopClickListener implements View.OnClickListener {
	final LinkNode link;

	NoopClickListener(LinkNode link) {
		this.link = link;
	}

	@Override
	public final void onClick(View v) {
	}
}
