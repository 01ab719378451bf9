/*
 * Watches the returning-user password field and, once after each card alert reply, replaces what
 * was typed. beforeTextChanged keeps the sequence it receives, and onTextChanged records how many
 * characters were inserted. When LoginManager.cardAlertShown is set, afterTextChanged clears the
 * field if nothing was inserted. Otherwise it sets the field to the last character of the kept
 * sequence and moves the cursor to the end.
 */
package com.brinolin.klb.login;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;

final class PasswordWatcher implements TextWatcher {
    String lastInputText;
    CharSequence beforeText;
    final Loging loging;

    PasswordWatcher(Loging loging) {
        this.loging = loging;
    }

    @Override
    public final void afterTextChanged(Editable textChanged) {
        // The flag is cleared first, so the setText calls below, which fire this watcher again, do
        // not repeat the reset.
        if (LoginManager.cardAlertShown) {
            LoginManager.cardAlertShown = false;
            Loging.passwordEdited = true;
            lastInputText = beforeText.toString();
            if (Loging.lastInputLength == 0) {
                loging.passwordEdit.setText("");
            } else {
                loging.passwordEdit.setText(lastInputText.substring(lastInputText.length() - 1, lastInputText.length()));
            }
            CharSequence text = loging.passwordEdit.getText();
            if (text instanceof Spannable) {
                Selection.setSelection((Spannable) text, text.length());
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeText = s;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        Loging.lastInputLength = count;
    }
}
