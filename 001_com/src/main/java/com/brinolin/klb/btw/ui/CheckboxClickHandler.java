/*
 * Toggles a checkbox row in a list. The row's hidden checked text holds its state and flips
 * between "selected" and empty, while the tick image and the application's name/value list are
 * updated to match.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.klb.R;

final class CheckboxClickHandler implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String name = ((TextView)view.findViewById(R.id.ItemCellInputName)).getText().toString();
		String value = ((TextView)view.findViewById(R.id.ItemCellInputValue)).getText().toString();
		ImageView tick = (ImageView)view.findViewById(R.id.image);
		TextView checkedText = (TextView)view.findViewById(R.id.ItemCellInputCheckboxChecked);
		// The hidden TextView is the only record of the row's state, so its text, the image and
		// the app list must change together; addCheckboxList fills it from each cell's initial
		// selected attribute.
		if("selected".equals(checkedText.getText().toString()))
		{
			tick.setImageResource(R.drawable.check1);
			checkedText.setText("");
			owner.app.removeFromList(name, value);
		}
		else
		{
			tick.setImageResource(R.drawable.check2);
			checkedText.setText("selected");
			owner.app.addToList(name, value);
		}
	}

	final NodeViewRenderer owner;
	
	CheckboxClickHandler(NodeViewRenderer renderer)
	{
		owner = renderer;
	}
}
