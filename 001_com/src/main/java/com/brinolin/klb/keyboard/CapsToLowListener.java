package com.brinolin.klb.keyboard;

import android.view.View;

/**
 * Switches from capitals to lower case; 2 must equal SecureKeyboard.LAYER_LOW for showLayer.
 */
final class CapsToLowListener implements View.OnClickListener {
	final SecureKeyboard keyboard;
	
	CapsToLowListener(SecureKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	public final void onClick(View v) {
		// lower-case layer
		keyboard.currentLayer = 2;
		keyboard.showLayer();
	}
}
