/*
 * Validates the card number, bank password and check code on click. When all three pass, it hands
 * them to LoginManager and starts request 3. The checks run in order and stop at the first
 * failure, which shows an alert and focuses that field.
 */
package com.brinolin.klb.login;

import android.view.View;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;
import com.brinolin.klb.util.AppUtils;
import com.brinolin.klb.util.RequestHelper;

final class LoginSubmitListener implements View.OnClickListener
{
	final Loging loging;

	LoginSubmitListener(final Loging l)
	{
		this.loging = l;
	}

	@Override
	public final void onClick(final View v)
	{
		final String[] loginArgs = { this.loging.cardNumEdit.getText().toString(), this.loging.bankPwdEdit.getText().toString(),
				this.loging.checkCodeEdit.getText().toString() };

		// Empty fields are reported before length rules, so an empty card number gets the "is
		// null" alert rather than the length alert.
		if (loginArgs[0].length() <= 0)
		{
			AppUtils.showAlert(Main.getMainContext().getString(R.string.cardisnull));
			this.loging.cardNumEdit.requestFocus();
		}
		else if (loginArgs[1].length() <= 0)
		{
			AppUtils.showAlert(Main.getMainContext().getString(R.string.bankpwdisnull));
			this.loging.bankPwdEdit.requestFocus();
		}
		else if (loginArgs[2].length() <= 0)
		{
			AppUtils.showAlert(Main.getMainContext().getString(R.string.checkcodeisnull));
			this.loging.checkCodeEdit.requestFocus();
		}
		else if ((loginArgs[0].length() < 16) || (loginArgs[0].length() > 32))
		{
			AppUtils.showAlert(Main.getMainContext().getString(R.string.checkcard));
			this.loging.cardNumEdit.requestFocus();
		}
		else if (loginArgs[1].length() != 6)
		{
			AppUtils.showAlert(Main.getMainContext().getString(R.string.checkpwd));
			this.loging.bankPwdEdit.requestFocus();
		}
		else if (loginArgs[2].length() != 5)
		{
			AppUtils.showAlert(Main.getMainContext().getString(R.string.checkcodenum));
			this.loging.checkCodeEdit.requestFocus();
		}
		else
		{
			LoginManager.setLoginArgs(loginArgs);
			RequestHelper.startRequest(3);
		}
		// This runs whether or not validation passed, so with the toggle checked the typed card
		// number goes into Loging.cardNum even after an alert.
		if (this.loging.openToggle.isChecked())
		{
			Loging.isCardLogin = true;
			Loging.cardNum = this.loging.cardNumEdit.getText().toString();
		}
	}
}
