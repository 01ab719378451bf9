package com.brinolin.klb.keyboard;

import android.view.View;

/**
 * Switches from capitals to symbols; 8 must equal SecureKeyboard.LAYER_SYMBOL for showLayer.
 */
final class CapsToSymbolListener implements View.OnClickListener {
	final SecureKeyboard keyboard;
	
	CapsToSymbolListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	public final void onClick(View v) {
		// symbol layer
		keyboard.currentLayer = 8;
		keyboard.showLayer();
	}
}
