/*
 * Click handler for the fidget tab. When tab 0 is not already showing, it starts the "fidget"
 * child activity only if no view is cached in Main.fidgetView. It then shows that view and checks
 * its button.
 */
package com.brinolin.klb;

import android.content.Intent;
import android.view.View;

final class MainFidgetTabListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view)
    {
        if(Main.getCurrentTab() != 0)
        {
            // Null only if no fidget view has been stored yet; otherwise the existing view is
            // reused.
            if(Main.fidgetView == null)
            {
                Main.fidgetView = Main.localActivityManager.startActivity("fidget", new Intent(Main.mainContext, com.brinolin.klb.fidget.Fidget.class)).getDecorView();
            }
            Main.showView(Main.fidgetView, 0);
            Main.selectFidgetTab();
        }
    }

    MainFidgetTabListener(Main main)
    {
        this.main = main;
    }

    final Main main;
}
