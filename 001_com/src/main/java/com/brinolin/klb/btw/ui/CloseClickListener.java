/*
 * Click handler for a ButtonRow "close" button. It logs the user out through Main.logout and does
 * not use the stored row.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;

import com.brinolin.klb.Main;

final class CloseClickListener implements android.view.View.OnClickListener
{
	final ButtonRow buttonRow;

	CloseClickListener(ButtonRow buttonrow)
	{
		buttonRow = buttonrow;
	}

	@Override
	public final void onClick(View view)
	{
		Main.logout();
	}
}
