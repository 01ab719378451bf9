/*
 * Handles the cancel key: asks the keyboard's host to hide the keyboard, then to finish input.
 */
package com.brinolin.klb.keyboard;

import android.view.View;

final class CancelListener implements View.OnClickListener {
	final SecureKeyboard keyboard;
	
	CancelListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	
	public final void onClick(View v) {
		keyboard.host.hideKeyboard();
		keyboard.host.finishInput();
	}
}
