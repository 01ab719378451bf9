/*
 * Closes the update dialog that Updater holds when the view is clicked.
 */
package com.brinolin.klb.fidget;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        Updater.dialog.dismiss();
    }
}
