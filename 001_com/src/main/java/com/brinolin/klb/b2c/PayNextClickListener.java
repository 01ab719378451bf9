/*
 * Submits the chosen option. The contentList label at selectedIndex maps through groupByContent to
 * the request parameter and through signByContent to a flag. "YES" starts request 5 and any other
 * flag request 7, both in Updater mode 3.
 */
package com.brinolin.klb.b2c;

import android.view.View;

import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.RequestHelper;

final class PayNextClickListener implements View.OnClickListener {
	final B2C_Pay payActivity;

	PayNextClickListener(B2C_Pay payInstance) {
		payActivity = payInstance;
	}

	public final void onClick(View view) {
		String params[] = new String[1];
		// Both lookups use the same label, so groupByContent and signByContent need an entry for
		// every label in contentList.
		params[0] = (String) B2cFlowHandler.groupByContent
				.get(B2cFlowHandler.contentList
						.get(payActivity.selectedIndex));
		B2cFlowHandler.setParams(params);
		Updater.setMode(3);

		String signFlag = (String) B2cFlowHandler.signByContent
				.get(B2cFlowHandler.contentList
						.get(payActivity.selectedIndex));

		if (signFlag.equals("YES")) {
			RequestHelper.startRequest(5);
		} else {
			RequestHelper.startRequest(7);
		}

	}
}
