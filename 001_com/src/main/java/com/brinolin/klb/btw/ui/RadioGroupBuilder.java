/*
 * Builds a radio list into a given container: one inflated row per cell, with a gray divider
 * between rows. All rows share one ImageView array indexed by the images' tags. Each row's
 * RadioClickHandler refers back to this builder, whose selectedIndex holds the current choice.
 * Initial selections are written to the owner's application while the rows are built.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.klb.R;
import com.brinolin.klb.btw.domain.CellEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RadioGroupBuilder {
	final NodeViewRenderer owner;
	private LayoutInflater inflater;
	/**
	 * -1 means no row is selected; addRadioItems sets it to the index of the last cell marked
	 * selected.
	 */
	int selectedIndex;
	public void addRadioItems(List cells,LinearLayout parent)
	{		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		ImageView[] images = new ImageView[cells.size()];
		for (int i = 0; i < cells.size(); i++)
		{
			CellEntity cell = (CellEntity) cells.get(i);
			Map<String, String> map = cell.getInputMessage();
			RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.radioitem, null);
			images[i] = (ImageView) item.findViewById(R.id.radioimage);
			// This row index is what RadioClickHandler reads to find the tapped row in images.
			images[i].setTag(i);
			String selected = map.get("selected");
			// A selected cell writes its value under its name. An unselected one writes an empty
			// value only when the name has no entry yet, so an existing value for that name, set
			// earlier in this loop or before, is kept.
			if (selected != null && selected.equals("selected")) 
			{
				owner.app.putValue(map.get("name"), map.get("value"));
				images[i].setImageResource(R.drawable.check2);
				selectedIndex = i;
			} 
			else 
			{
				if(!owner.app.getValues().containsKey(map.get("name")))
				{
					owner.app.putValue(map.get("name"), "");
				}
				images[i].setImageResource(R.drawable.check1);
			}
			TextView text = (TextView) item.findViewById(R.id.radiotext);
			text.setText(cell.getDisplay());
			Map<String, Object> itemMap = new HashMap<String, Object>();
			itemMap.put("name", map.get("name"));
			itemMap.put("value", map.get("value"));
			// The row's tag carries name and value for RadioClickHandler to store when the row is
			// tapped.
			item.setTag(itemMap);
			item.setOnClickListener(new RadioClickHandler(this,images));
			parent.addView(item, params);
			if (i < cells.size() - 1) 
			{
				View divider = new View(owner.context);
				divider.setBackgroundColor(owner.context.getResources().getColor(R.color.gray));
				parent.addView(divider, dividerParams);
			}
		}
	}
	public RadioGroupBuilder(NodeViewRenderer renderer,Context context)
	{
		super();
		owner = renderer;
		inflater = LayoutInflater.from(context);
		selectedIndex = -1;
	}
}
