/*
 * Switches the lower-case layer to value 8, which matches SecureKeyboard's LAYER_SYMBOL, then
 * redraws through showLayer.
 */
package com.brinolin.klb.keyboard;

import android.view.View;

final class LowToSymbolListener implements View.OnClickListener {
	final SecureKeyboard keyboard;
	
	LowToSymbolListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	public final void onClick(View v) {
		// symbol layer
		keyboard.currentLayer = 8;
		keyboard.showLayer();
	}
}
