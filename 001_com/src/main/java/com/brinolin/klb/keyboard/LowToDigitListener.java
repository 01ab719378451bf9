package com.brinolin.klb.keyboard;

import android.view.View;

/**
 * Switches from lower case to digits; 4 must equal SecureKeyboard.LAYER_DIGIT for showLayer.
 */
final class LowToDigitListener implements View.OnClickListener {
	final SecureKeyboard keyboard;
	
	LowToDigitListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	public final void onClick(View v) {
		// digit layer
		keyboard.currentLayer = 4;
		keyboard.showLayer();
	}
}
