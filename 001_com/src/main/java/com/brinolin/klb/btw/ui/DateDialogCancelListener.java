/*
 * Click handler for the date dialog's cancel button; it only dismisses the dialog, leaving the
 * owner's stored date and the target field unchanged.
 */
package com.brinolin.klb.btw.ui;

import android.app.Dialog;
import android.view.View;

final class DateDialogCancelListener implements View.OnClickListener {
    final DialogAction owner;
    private final Dialog dialog;

    DateDialogCancelListener(final DialogAction owner, final Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View arg0) {
        this.dialog.dismiss();
    }
}
