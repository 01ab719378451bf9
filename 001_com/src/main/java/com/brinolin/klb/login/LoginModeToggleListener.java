/*
 * On click, resets the first-password limiter and hides the soft keyboard. Unless Loging.mode is
 * already 0, it switches to the public login layout and its button bar and then resets the radio
 * selection.
 */
package com.brinolin.klb.login;

import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;

final class LoginModeToggleListener implements View.OnClickListener
{
	final Loging loging;

	LoginModeToggleListener(final Loging l)
	{
		this.loging = l;
	}

	@Override
	public final void onClick(final View v)
	{
		this.loging.firstPasswordLimiter.reset();
		Main.getInputMethodManager().hideSoftInputFromWindow(v.getWindowToken(), 0);
		if (Loging.mode != 0)
		{
			if (Loging.publicLoginView == null)
			{
				// Each layout is inflated once and kept in Loging's static fields, so later
				// switches reuse the same views.
				Loging.publicLoginView = Loging.inflater.inflate(R.layout.publiclogin, null);
			}
			if (Loging.pubButtonView == null)
			{
				Loging.pubButtonView = Loging.inflater.inflate(R.layout.pubbutton, null);
			}
			Loging.showViews(Loging.publicLoginView, Loging.pubButtonView, 0);
			Loging.resetRadioSelection();
		}
	}
}
