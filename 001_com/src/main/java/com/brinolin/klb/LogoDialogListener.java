/*
 * Button handler for the offline dialog: it dismisses the dialog, then finishes the Logo screen
 * passed to its constructor, which ends the splash.
 */
package com.brinolin.klb;

import android.content.DialogInterface;

final class LogoDialogListener implements android.content.DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss(); 
        logo.finish();
    }

    LogoDialogListener(Logo logo)
    {
        this.logo = logo;
    }

    final Logo logo;
}
