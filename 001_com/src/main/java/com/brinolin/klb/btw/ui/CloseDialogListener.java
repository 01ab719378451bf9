package com.brinolin.klb.btw.ui;

import android.content.DialogInterface;

import com.brinolin.klb.Main;
import com.brinolin.klb.btw.domain.Request;

/**
 * Handles the single button. It reads owner state at click time, not at dialog creation.
 */
final class CloseDialogListener implements
        android.content.DialogInterface.OnClickListener {

    /** 
     * The renderer that built the alert dialog.
     */
    final PageRenderer owner;

    CloseDialogListener(PageRenderer pagerender) {
        this.owner = pagerender;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // Mode 1 logs out. Mode 2 sends the last go request found. This listener is never attached
        // in mode 0.
        if (owner.buttonMode == 1) {
            // buttonMode equals to 1 when the alert dialog has a close
            // element
            Main.logout();
        } else if (owner.buttonMode == 2) {
            // buttonMode equals to 2 when the alert dialog has an anchor
            // of type button
            dialog.dismiss();
            // A missing request or an empty URL only dismisses the dialog.
            if (owner.selectedAction != null) {
                String url = owner.selectedAction.getUrl();
                if (url != null && url.length() > 0) {
                    Request requestInfo = new FormHelper(
                            owner.context)
                            .buildRequest(owner.selectedAction);
                    PageController pageController = new PageController(
                            owner.context);
                    pageController.sendRequest(requestInfo);
                }
            }
        }
    }
}
