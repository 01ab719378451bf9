/*
 * Shows the pubpasswordback string as a message on click; the handler does not use the held
 * Loging.
 */
package com.brinolin.klb.login;

import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.util.AppUtils;

final class PasswordHintListener implements View.OnClickListener
{
	final Loging loging;

	PasswordHintListener(final Loging l)
	{
		this.loging = l;
	}

	@Override
	public final void onClick(final View v)
	{
		AppUtils.showMessage(Main.getMainContext().getString(R.string.pubpasswordback));
	}
}
