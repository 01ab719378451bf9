/*
 * Handles the confirm key the same way as cancel: the host hides the keyboard, then finishes
 * input.
 */
package com.brinolin.klb.keyboard;

import android.view.View;

final class ConfirmListener implements View.OnClickListener {
	final SecureKeyboard keyboard;
	
	ConfirmListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	
	public final void onClick(View v) {
		keyboard.host.hideKeyboard();
		keyboard.host.finishInput();
	}
}
