/*
 * Handles the Web screen's back button: it hides the soft keyboard, then returns to a tab chosen
 * by Updater.getIndex().
 */
package com.brinolin.klb.fidget;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;

final class WebBackClickListener implements View.OnClickListener {
    final Web web;

    WebBackClickListener(Web web) {
        this.web = web;
    }

    @Override
    public final void onClick(View v) {
        Main.getInputMethodManager().hideSoftInputFromWindow(v.getWindowToken(), 0);
        // Indexes 1, 6 and 7 return to the top fidget tab; 3 to 5 restore the title saved as
        // subtitle and reopen the sub list; any other index leaves the screen as it is.
        switch (Updater.getIndex()) {
        case 1:
            // fall through
        case 6:
            // fall through
        case 7:
            Main.startTabActivity("fidget", (new Intent()).setClass(Main.getMainContext(), Fidget.class));
            break;

        case 3:
            // fall through
        case 4:
            // fall through
        case 5:
            Updater.setTitle(Updater.getSubtitle());
            Main.startTabActivity("subfidget", (new Intent()).setClass(Main.getMainContext(), SubFidget.class));
            break;

        default:
            break;
        }
    }

}
