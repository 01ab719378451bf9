/*
 * Tracks page loads in the Web screen's WebView. Each page start shows a progress dialog built by
 * AppUtils, and a finished load or a load error dismisses it. URLs starting with "tel" go to a
 * call intent instead of loading in the WebView.
 */
package com.brinolin.klb.fidget;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinolin.klb.R;
import com.brinolin.klb.util.AppUtils;

final class WebPageClient extends WebViewClient {
    /**
     * Holds the dialog from the latest page start; the finish and error callbacks dismiss whatever
     * it refers to.
     */
    private Dialog loadingDialog;

    final Web web;

    WebPageClient(Web web) {
        this.web = web;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        loadingDialog.dismiss();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        Resources resources = web.getResources();
        // a redirect starts the next page before the first finishes: one dialog at a time
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // createProgressDialog returns a map, and the dialog itself sits under the key "dlg".
        loadingDialog = (Dialog) AppUtils.createProgressDialog(resources.getString(R.string.httprequest), web)
                .get("dlg");
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        loadingDialog.dismiss();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the URL was handled here; false lets it load the URL
        // itself.
        boolean flag = false;
        if (url.startsWith("tel")) {
            Intent intent = new Intent("android.intent.action.CALL", Uri.parse(url));
            web.startActivity(intent);
            flag = true;
        }
        return flag;
    }
}
