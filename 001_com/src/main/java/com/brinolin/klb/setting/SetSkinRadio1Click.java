/*
 * Selects skin 1. If it is not already chosen, the handler updates the screen's index, redraws the
 * checks, stores the choice through Updater and applies the background through Main.
 */
package com.brinolin.klb.setting;

import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.fidget.Updater;

final class SetSkinRadio1Click implements View.OnClickListener{

	final SetSkin setSkin;

    SetSkinRadio1Click(SetSkin setskin)
    {
    	super();
    	setSkin = setskin;
    }

	@Override
	public final void onClick(View view) {
	    // Tapping the skin that is already selected does nothing.
	    if (setSkin.skinIndex != 1)
	    {
	        setSkin.skinIndex = 1;
	        setSkin.highlightSkin(setSkin.skinIndex);
		    Updater.setSkin(setSkin.skinIndex);
		    
		    Main.setBackgroundByIndex(setSkin.skinIndex); 
	    }
	}

}
