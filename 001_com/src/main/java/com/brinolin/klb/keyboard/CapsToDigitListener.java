package com.brinolin.klb.keyboard;

import android.view.View;

/**
 * Switches from capitals to digits; 4 must equal SecureKeyboard.LAYER_DIGIT for showLayer.
 */
final class CapsToDigitListener implements View.OnClickListener {
	final SecureKeyboard keyboard;
	
	CapsToDigitListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	public final void onClick(View v) {
		// digit layer
		keyboard.currentLayer = 4;
		keyboard.showLayer();
	}
}
