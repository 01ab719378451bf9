/*
 * Handles the switch-input-method key: the host hides this keyboard, then shows the system
 * keyboard.
 */
package com.brinolin.klb.keyboard;

import android.view.View;

final class SwitchImeListener implements View.OnClickListener {
	final SecureKeyboard keyboard;
	
	SwitchImeListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}
	
	public final void onClick(View v) {
		keyboard.host.hideKeyboard();
		keyboard.host.showSystemKeyboard();
	}
}
