/*
 * Click handler for the list dialog's cancel button; it only dismisses that dialog, leaving all
 * form fields unchanged.
 */
package com.brinolin.klb.btw.ui;

import android.app.Dialog;
import android.view.View;

final class ListDialogCancelListener implements View.OnClickListener {
    final DialogAction owner;
    private final Dialog dialog;

    ListDialogCancelListener(final DialogAction owner, final Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View arg0) {
        this.dialog.dismiss();
    }
}
