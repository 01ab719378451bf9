/*
 * Ends the app through Main when the exit dialog's confirm button is pressed.
 */
package com.brinolin.klb.util;

import android.content.DialogInterface;

import com.brinolin.klb.Main;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Main.exitApp();
	}
}
