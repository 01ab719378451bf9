package com.brinolin.klb.login;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Removes the character before the cursor in bankPwdEdit when, in the text from onTextChanged, it
 * is not a digit.
 */
final class DigitsOnlyWatcher implements TextWatcher
{
	final Loging loging;
	CharSequence beforeText;
	int changeCount;

	DigitsOnlyWatcher(final Loging loging)
	{
		this.loging = loging;
	}

	@Override
	public final void afterTextChanged(final Editable editable)
	{
		this.loging.cursorStart = this.loging.bankPwdEdit.getSelectionStart();
		this.loging.cursorEnd = this.loging.bankPwdEdit.getSelectionEnd();
		// delete below starts at cursorStart - 1, so there must be a character before the cursor.
		if (this.loging.cursorEnd > 0)
		{
			final String str = "[0-9]";
			final Pattern p = Pattern.compile(str);
			final Matcher m = p.matcher(this.loging.lastText.subSequence(this.loging.cursorEnd - 1,
					this.loging.cursorEnd));
			// find() succeeds if the character of lastText before the cursor is a digit.
			if (!m.find())
			{
				editable.delete(this.loging.cursorStart - 1, this.loging.cursorEnd);
				final int tempSelection = this.loging.cursorStart;
				this.loging.bankPwdEdit.setText(editable);
				this.loging.bankPwdEdit.setSelection(tempSelection);
				LoginManager.cardAlertShown = false;
			}
			LoginManager.cardAlertShown = false;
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
		// lastText holds the whole text after the change and is read by afterTextChanged.
		this.loging.lastText = s;
	}
}
