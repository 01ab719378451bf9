/*
 * Consumes every key event sent to the dialog, since returning true marks it handled;
 * WebAlertClient attaches it so Back cannot close its alert.
 */
package com.brinolin.klb.fidget;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyBlockListener implements DialogInterface.OnKeyListener {
    final WebAlertClient webAlert;

    KeyBlockListener(WebAlertClient webAlert) {
        this.webAlert = webAlert;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }

}
