/*
 * Brings the "fidget" tab to the front on each click, using Main to start the Fidget activity from
 * the main context.
 */
package com.brinolin.klb.fidget;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;

final class FidgetClickListener implements View.OnClickListener {
    final SubFidget subFidget;

    FidgetClickListener(SubFidget subFidget) {
        this.subFidget = subFidget;
    }

    @Override
    public final void onClick(View v) {
        Main.startTabActivity("fidget", (new Intent()).setClass(Main.getMainContext(), Fidget.class));
    }
}
