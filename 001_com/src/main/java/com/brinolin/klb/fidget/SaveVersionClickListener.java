/*
 * Stores Updater.newVersion under the "version" preference, then closes the update dialog.
 */
package com.brinolin.klb.fidget;

import android.view.View;

final class SaveVersionClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        Updater.prefs.edit().putString("version", Updater.newVersion).commit();
        Updater.dialog.dismiss();
    }
}
