/*
 * Replaces JavaScript alerts in the Web screen's WebView with a native dialog that has the alert
 * title, the page's message and one confirm button. The dialog cannot be cancelled, and its
 * KeyBlockListener swallows every key.
 */
package com.brinolin.klb.fidget;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brinolin.klb.Main;
import com.brinolin.klb.R;

final class WebAlertClient extends WebChromeClient {
    final Web web;

    WebAlertClient(Web web) {
        this.web = web;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(Main.getMainContext().getString(R.string.alert)).setMessage(message)
                .setPositiveButton(Main.getMainContext().getString(R.string.confirm), null);
        builder.setOnKeyListener(new KeyBlockListener(this));
        builder.setCancelable(false);
        builder.create().show();
        // The script's alert is confirmed at once, before the user taps anything, so the page goes
        // on without waiting for the dialog.
        result.confirm();
        return true;
    }

}
