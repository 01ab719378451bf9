/*
 * Handles the second button of a two-button alert. If the owner's goActions has a request at index
 * 1 with a non-empty url, FormHelper builds it and a new page controller sends it. Otherwise the
 * label-to-request map is searched for the second button's label, and each match is sent.
 */
package com.brinolin.klb.btw.ui;

import android.content.DialogInterface;

import com.brinolin.klb.btw.domain.Request;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class TwoButtonNegativeListener implements
        android.content.DialogInterface.OnClickListener {

    /** 
     * The renderer that built the alert dialog.
     */
    final PageRenderer owner;
    private final Map actions;

    TwoButtonNegativeListener(PageRenderer pagerender, Map actions) {
        this.owner = pagerender;
        this.actions = actions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {

        if (owner.goActions.get(1) != null) {
            String url = ((Request) owner.goActions.get(1)).getUrl();
            System.out.println("url--" + url);
            if (url != null && url.length() > 0) {
                Request requestInfo = new FormHelper(
                        owner.context)
                        .buildRequest((Request) owner.goActions
                                .get(1));
                PageController pageController = new PageController(owner.context);
                pageController.sendRequest(requestInfo);
            }
        } else {
            // This path covers a second button with no request of its own whose label equals an
            // anchor button's label. For labels [OK, OK] and goActions [request, null], the
            // request stored under OK is sent. No url check is made here.
            Set set = actions.entrySet();
            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) iter.next();
                if (((String) owner.buttonLabels.get(1))
                        .equals(mapEntry.getKey())) {
                    Request requestInfo = new FormHelper(
                            owner.context)
                            .buildRequest((Request) mapEntry
                                    .getValue());
                    PageController pageController = new PageController(
                            owner.context);
                    pageController.sendRequest(requestInfo);
                }
            }
        }
    }
}
