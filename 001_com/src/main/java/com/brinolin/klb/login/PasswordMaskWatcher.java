/*
 * Watches a text field, and after each change made while LoginManager.cardAlertShown is set, it
 * clears that flag, sets Loging.passwordEdited and rewrites firstPasswordEdit. beforeTextChanged
 * and onTextChanged record the CharSequence and the inserted character count that afterTextChanged
 * reads.
 */
package com.brinolin.klb.login;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

final class PasswordMaskWatcher implements TextWatcher
{
	final Loging loging;
	CharSequence beforeText;
	int changeCount;
	String text;

	PasswordMaskWatcher(final Loging loging)
	{
		this.loging = loging;
		this.changeCount = 0;
	}

	@Override
	public final void afterTextChanged(final Editable s)
	{
		if (LoginManager.cardAlertShown == true)
		{
			LoginManager.cardAlertShown = false;
			Loging.passwordEdited = true;
			this.text = this.beforeText.toString();
			// A change that inserts nothing empties the field; otherwise the field keeps only the
			// last character of the recorded text, so "123" leaves "3".
			if (this.changeCount == 0)
			{
				this.loging.firstPasswordEdit.setText("");
			}
			else
			{
				this.loging.firstPasswordEdit.setText(this.text.substring(this.text.length() - 1, this.text.length()));
			}
			final CharSequence textSequence = this.loging.firstPasswordEdit.getText();
			// Moving the selection to the end puts the cursor after the rewritten text, which
			// works only when the field's text is Spannable.
			if (textSequence instanceof Spannable)
			{
				final Spannable spanText = (Spannable) textSequence;
				Selection.setSelection(spanText, textSequence.length());
			}
		}
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
	{
		this.beforeText = s;
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
	{
		this.changeCount = count;
	}
}
