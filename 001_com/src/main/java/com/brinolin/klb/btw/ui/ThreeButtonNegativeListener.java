/*
 * Handles the third button of a three-button alert. It sends the request at index 2 of the owner's
 * goActions, built by FormHelper, through a new page controller. Nothing is sent when that entry
 * is null or its url is null or empty.
 */
package com.brinolin.klb.btw.ui;

import android.content.DialogInterface;

import com.brinolin.klb.btw.domain.Request;

final class ThreeButtonNegativeListener implements
        android.content.DialogInterface.OnClickListener {

    /** 
     * The renderer that built the alert dialog.
     */
    final PageRenderer owner;

    ThreeButtonNegativeListener(PageRenderer pagerender) {
        this.owner = pagerender;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {

        // The dialog is dismissed first, whatever the entry holds.
        dialog.dismiss();
        if (owner.goActions.get(2) != null) {
            String url = ((Request) owner.goActions.get(2)).getUrl();
            if (url != null && url.length() > 0) {
                Request requestInfo = new FormHelper(
                        owner.context)
                        .buildRequest((Request) owner.goActions
                                .get(2));
                PageController pageController = new PageController(
                        owner.context);
                pageController.sendRequest(requestInfo);
            }
        }
    }
}
