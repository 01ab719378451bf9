/*
 * Reacts to a tapped row on a SubFidget screen according to that screen's category. Updater's
 * position is set to the row first in each case. Category 0 switches Updater to mode 2 and starts
 * request 0, categories 1 to 3 open the web tab titled with the row's item, and any other category
 * does nothing more.
 */
package com.brinolin.klb.fidget;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinolin.klb.Main;
import com.brinolin.klb.util.RequestHelper;

final class SubFidgetItemClickListener implements AdapterView.OnItemClickListener {
    final SubFidget subFidget;

    SubFidgetItemClickListener(SubFidget subFidget) {
        this.subFidget = subFidget;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Updater.setPosition(position);
        switch (subFidget.category) {
        case 0:
            Updater.setMode(2);
            RequestHelper.startRequest(0);
            break;

        case 1:
            // fall through
        case 2:
            // fall through
        case 3:
            // The current title is kept as the subtitle so that WebBackClickListener can put it
            // back when it returns to the sub list.
            Updater.setSubtitle(Updater.getTitle());
            Updater.setTitle(subFidget.items[subFidget.category][position]);
            // An existing web activity reloads its page for the new title before its tab is
            // brought forward.
            if (Main.hasActivity("web")) {
                Web.getInstance().loadPage();
            }
            Main.startTabActivity("web", (new Intent()).setClass(Main.getMainContext(), Web.class));
            break;

        default:
            break;
        }
    }

}
