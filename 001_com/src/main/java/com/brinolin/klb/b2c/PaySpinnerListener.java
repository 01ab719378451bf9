/*
 * Stores the spinner position in B2C_Pay.selectedIndex for PayNextClickListener; when nothing is
 * selected the previous index stays.
 */
package com.brinolin.klb.b2c;

import android.view.View;
import android.widget.AdapterView;

final class PaySpinnerListener implements AdapterView.OnItemSelectedListener {
	final B2C_Pay payActivity;

	PaySpinnerListener(B2C_Pay payInstance) {
		payActivity = payInstance;
	}

	public final void onItemSelected(AdapterView parent, View view, int index,
			long id) {
		payActivity.selectedIndex = index;
	}

	public final void onNothingSelected(AdapterView parent) {
	}
}
