/*
 * Hides the soft keyboard on click and, unless Loging.mode is already 1, shows the login view
 * through Loging.showLoginView.
 */
package com.brinolin.klb.login;

import android.view.View;

import com.brinolin.klb.Main;

final class SwitchLoginModeListener implements View.OnClickListener
{
	final Loging loging;

	SwitchLoginModeListener(final Loging l)
	{
		this.loging = l;
	}

	@Override
	public final void onClick(final View v)
	{
		Main.getInputMethodManager().hideSoftInputFromWindow(v.getWindowToken(), 0);
		if (Loging.mode != 1)
		{
			Loging.showLoginView();
		}
	}
}
