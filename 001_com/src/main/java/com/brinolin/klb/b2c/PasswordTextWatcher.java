/*
 * Resets the login password field after B2cFlowHandler.hasError is raised. The next edit consumes
 * the flag and marks B2C_Login.passwordEdited. It then leaves the field either empty or holding
 * only the last character of lastText, and moves the cursor to the end.
 */
package com.brinolin.klb.b2c;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

final class PasswordTextWatcher implements TextWatcher {
	String lastText;
	CharSequence previousText;
	final B2C_Login loginActivity;

	PasswordTextWatcher(B2C_Login loginInstance) {
		loginActivity = loginInstance;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// The setText calls below re-enter this watcher; clearing hasError first stops the nested
		// call from resetting again.
		if (B2cFlowHandler.hasError == true) {
			B2cFlowHandler.hasError = false;
			B2C_Login.passwordEdited = true;
			lastText = previousText.toString();
			// A deletion gives inputCount 0 and empties the field; any insertion keeps just the
			// final character.
			if (loginActivity.inputCount == 0) {
				loginActivity.passwordEdit.setText("");
			} else {
				loginActivity.passwordEdit.setText(lastText
						.substring(lastText.length() - 1, lastText.length()));
			}

			CharSequence text = loginActivity.passwordEdit.getText();
			if (text instanceof Spannable) {
				Selection.setSelection((Spannable) text, text.length());
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int before,
			int count) {
		previousText = s;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Number of characters the latest change inserted; 0 for a pure deletion.
		loginActivity.inputCount = count;
	}
}
