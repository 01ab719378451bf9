/*
 * Switches the symbol layer to value 4, which matches SecureKeyboard's LAYER_DIGIT, then redraws
 * through showLayer.
 */
package com.brinolin.klb.keyboard;

import android.view.View;

final class SymbolToDigitListener implements View.OnClickListener {
	final SecureKeyboard keyboard;
	
	SymbolToDigitListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	public final void onClick(View v) {
		// digit layer
		keyboard.currentLayer = 4;
		keyboard.showLayer();
	}
}
