/*
 * Settings screen whose two rows open the skin chooser and the version screen through separate
 * click handlers.
 */
package com.brinolin.klb.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brinolin.klb.R;

public class AppSet extends Activity {

	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appset);
		context = this;
		findViewById(R.id.setskin).setOnClickListener(new AppSetSkinClick(this));
		findViewById(R.id.version_info).setOnClickListener(new AppSetVersionClick(this));
	}
	
	/**
	 * Back is passed on to the parent activity. Every key returns true, so this screen consumes
	 * all of them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
            getParent().onKeyDown(keyCode, event);
		}
		
		return true;
	}

}
