/*
 * Selects one radio row. The tapped image's tag gives its index, and the shared images array lets
 * the previous selection's image be reset. The builder's selectedIndex records the new choice
 * before the row's name and value are stored in the application.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;
import android.widget.ImageView;

import com.brinolin.klb.R;

import java.util.Map;

final class RadioClickHandler implements View.OnClickListener {
	final RadioGroupBuilder owner;
	private final ImageView[] images;

	@Override
	public void onClick(View view) {
		ImageView image = (ImageView) view.findViewById(R.id.radioimage);
		int index = (Integer) image.getTag();
		// Tapping the row that is already selected leaves images and app unchanged.
		if (index == owner.selectedIndex) 
		{
			return;
		}
		image.setImageResource(R.drawable.check2);
		if(owner.selectedIndex >= 0)
		{
			images[owner.selectedIndex].setImageResource(R.drawable.check1);
		}
		owner.selectedIndex = index;
		Map<String, String> map = (Map<String, String>) view.getTag();
		owner.owner.app.putValue(map.get("name"), map.get("value"));
	}
	
	RadioClickHandler(RadioGroupBuilder builder, ImageView[] imageViews)
	{
		owner = builder;
		images = imageViews;
	}
}
