/*
 * Selects skin 0. If it is not already chosen, the handler updates the screen's index, redraws the
 * checks, stores the choice through Updater and applies the background through Main.
 */
package com.brinolin.klb.setting;

import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.fidget.Updater;

final class SetSkinRadio0Click implements View.OnClickListener{

	final SetSkin setSkin;

    SetSkinRadio0Click(SetSkin setskin)
    {
    	super();
    	setSkin = setskin;
    }
    
	@Override
	public final void onClick(View view) {
		// Tapping the skin that is already selected does nothing.
		if (setSkin.skinIndex != 0)
		{	
		    setSkin.skinIndex = 0;
		    setSkin.highlightSkin(setSkin.skinIndex);
		    Updater.setSkin(setSkin.skinIndex);
		    
		    Main.setBackgroundByIndex(setSkin.skinIndex); 
		}
	}

}
