/*
 * Applies the remember-card toggle on click. When checked, it sets Loging.isCardLogin, saves
 * "openflay" as "true", copies the card number into Loging.cardNum and shows the open icon. When
 * unchecked, it clears the flag, saves "false", blanks the stored "cardnum" and shows the closed
 * icon.
 */
package com.brinolin.klb.login;

import android.view.View;

import com.brinolin.klb.R;

final class RememberCardListener implements View.OnClickListener
{
	final Loging loging;

	RememberCardListener(final Loging l)
	{
		this.loging = l;
	}

	@Override
	public final void onClick(final View v)
	{
		if (this.loging.openToggle.isChecked())
		{
			Loging.isCardLogin = true;
			Loging.prefs.edit().putString("openflay", "true").commit();

			Loging.cardNum = this.loging.cardNumEdit.getText().toString();

			this.loging.openToggle.setBackgroundResource(R.drawable.open);
		}
		else
		{
			Loging.isCardLogin = false;
			Loging.prefs.edit().putString("openflay", "false").commit();
			Loging.prefs.edit().putString("cardnum", "").commit();
			this.loging.openToggle.setBackgroundResource(R.drawable.close);
		}
	}
}
