/*
 * Downloads the APK from Updater.updateUrl and installs it off the UI thread, closing the given
 * dialog whether this works or fails. On any exception it posts message -1 to Updater's handler,
 * so the handler's thread learns of the failure.
 */
package com.brinolin.klb.fidget;

import android.app.Dialog;

final class UpdateThread extends Thread {
    final UpdateClickListener parent;

    private final Dialog dialog;

    UpdateThread(UpdateClickListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            Updater.installApk(Updater.downloadApk(Updater.updateUrl));
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
            Updater.handler.sendMessage(Updater.handler.obtainMessage(-1));
        } finally {
            dialog.dismiss();
        }
    }
}
