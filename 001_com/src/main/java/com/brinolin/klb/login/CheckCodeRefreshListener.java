/*
 * Reloads the check-code image on click only while pendingCheckCode is true, which
 * CheckCodeCallback sets after each load or failure.
 */
package com.brinolin.klb.login;

import android.view.View;

final class CheckCodeRefreshListener implements View.OnClickListener
{
	final Loging loging;

	CheckCodeRefreshListener(final Loging l)
	{
		this.loging = l;
	}

	@Override
	public final void onClick(final View v)
	{
		if (this.loging.pendingCheckCode)
		{
			this.loging.loadCheckCode();
		}
	}
}
