/*
 * Skin chooser screen where three radio images mark the selected skin index, starting from the
 * value that Updater.getSkin returns. Each of the three rows has its own click handler. The
 * handler writes skinIndex and redraws the images through highlightSkin.
 */
package com.brinolin.klb.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.brinolin.klb.R;
import com.brinolin.klb.fidget.Updater;

public class SetSkin extends Activity {
	int skinIndex;
	private ImageView[] radioImages;

	/**
	 * Marks only the image at index as checked and all others as unchecked; an index outside 0 to
	 * 2 leaves all three unchecked.
	 */
	final void highlightSkin(int index)
	{
		for (int i = 0; i < radioImages.length; i++)
		{
			if (i == index) radioImages[i].setImageResource(R.drawable.check2);
			else radioImages[i].setImageResource(R.drawable.check1);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setskin);
		findViewById(R.id.back).setOnClickListener(new SetSkinBackClick(this));		
		
		skinIndex = Updater.getSkin();
		// The array length fixes the number of skins at three, and highlightSkin loops over it, so
		// the array must be filled before the first call.
		radioImages = new ImageView[3];
		radioImages[0] = (ImageView) findViewById(R.id.radioimg0);
		radioImages[1] = (ImageView) findViewById(R.id.radioimg1);
		radioImages[2] = (ImageView) findViewById(R.id.radioimg2);
		
		highlightSkin(skinIndex);
		
		findViewById(R.id.radio0).setOnClickListener(new SetSkinRadio0Click(this));
		findViewById(R.id.radio1).setOnClickListener(new SetSkinRadio1Click(this));
		findViewById(R.id.radio2).setOnClickListener(new SetSkinRadio2Click(this));
	}

}
