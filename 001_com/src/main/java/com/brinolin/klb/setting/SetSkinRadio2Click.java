/*
 * Selects skin 2. If it is not already chosen, the handler updates the screen's index, redraws the
 * checks, stores the choice through Updater and applies the background through Main.
 */
package com.brinolin.klb.setting;

import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.fidget.Updater;

final class SetSkinRadio2Click implements View.OnClickListener{

	final SetSkin setSkin;

    SetSkinRadio2Click(SetSkin setskin)
    {
    	super();
    	setSkin = setskin;
    }

	@Override
	public final void onClick(View view) {
	    // Tapping the skin that is already selected does nothing.
	    if (setSkin.skinIndex != 2)
	    {
	        setSkin.skinIndex = 2;
	        setSkin.highlightSkin(setSkin.skinIndex);
		    Updater.setSkin(setSkin.skinIndex);
		    
		    Main.setBackgroundByIndex(setSkin.skinIndex); 
	    }
	}

}
