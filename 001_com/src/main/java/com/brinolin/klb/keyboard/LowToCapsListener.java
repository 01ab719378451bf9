package com.brinolin.klb.keyboard;

import android.view.View;

/**
 * Switches from lower case to capitals; 1 must equal SecureKeyboard.LAYER_CAPS for showLayer.
 */
final class LowToCapsListener implements View.OnClickListener {
	final SecureKeyboard keyboard;
	
	LowToCapsListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	public final void onClick(View v) {
		// capitals layer
		keyboard.currentLayer = 1;
		keyboard.showLayer();
	}
}
