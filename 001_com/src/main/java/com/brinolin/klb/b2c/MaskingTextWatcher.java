/*
 * Watches edits for the first-login screen and resets the password field on the next edit after
 * B2cFlowHandler.hasError has been set. beforeTextChanged keeps the text as it was before each
 * change. onTextChanged stores the number of inserted characters in owner.inputCount.
 * afterTextChanged uses both values.
 */
package com.brinolin.klb.b2c;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

final class MaskingTextWatcher implements TextWatcher {
    /** Snapshot of text prior to masking. */
    String snapshot;

    /** Previous text for comparison. */
    CharSequence previousText;

    /** Outer instance reference. */
    final B2C_FirstLogin owner;

    /**
     * Constructs the watcher.
     *
     * @param firstLogin the owning Activity
     */
    MaskingTextWatcher(final B2C_FirstLogin firstLogin) {
        owner = firstLogin;
    }

    /** {@inheritDoc} */
    @Override
    public final void afterTextChanged(final Editable text) {
        // The flag is cleared before any text is set, so the reset runs once per error even if the
        // setText below triggers this watcher again.
        if (B2cFlowHandler.hasError) {
            B2cFlowHandler.hasError = false;
            B2C_FirstLogin.isFirstLogin = true;
            snapshot = previousText.toString();
            // If the edit inserted no characters, such as a deletion, the field is emptied.
            // Otherwise it keeps only the last character of the earlier text; for example, "abc12"
            // becomes "2".
            if (owner.inputCount == 0) {
                owner.passwordEdit.setText("");
            } else {
                owner.passwordEdit.setText(snapshot.substring(snapshot
                        .length() - 1, snapshot.length()));
            }
            CharSequence newText = owner.passwordEdit.getText();
            // Moves the cursor to the end of the replaced text.
            if (newText instanceof Spannable) {
                Spannable spanText = (Spannable) newText;
                Selection.setSelection(spanText, newText.length());
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void beforeTextChanged(final CharSequence text,
            final int start, final int count, final int after) {
        previousText = text;
    }

    /** {@inheritDoc} */
    @Override
    public final void onTextChanged(final CharSequence text, final int start,
            final int before, final int count) {
        owner.inputCount = count;
    }

}
