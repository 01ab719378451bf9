/*
 * Click handler that retries the image. A tap prints a line to standard output and calls the
 * owner's loadImage with the same view and address, which sets the placeholder again and starts a
 * new asynchronous load.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;
import android.widget.ImageView;

final class ImageClickListener implements View.OnClickListener {
    private final ImageView view;
    private final String url;
    final ImageAction owner;

    ImageClickListener(final ImageAction owner, final ImageView view, final String url) {
        this.owner = owner;
        this.view = view;
        this.url = url;
    }

    @Override
    public final void onClick(final View v) {
        System.out.println("BTCImg的onclick");
        this.owner.loadImage(this.view, this.url);
    }
}
