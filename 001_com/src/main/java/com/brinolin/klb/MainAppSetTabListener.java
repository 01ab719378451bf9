/*
 * Click handler for the app-settings tab. When tab 2 is not already showing, it starts the
 * "appset" child activity at most once and caches its view in Main.appSetView. It then shows that
 * view and checks its button.
 */
package com.brinolin.klb;

import android.content.Intent;
import android.view.View;

final class MainAppSetTabListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view)
    {
        if(Main.getCurrentTab() != 2)
        {
            // Later clicks reuse the cached view instead of starting the activity again.
            if(Main.appSetView == null)
            {
                Main.appSetView = Main.localActivityManager.startActivity("appset", new Intent(Main.mainContext, com.brinolin.klb.setting.AppSet.class)).getDecorView();
            }
            Main.showView(Main.appSetView, 2);
            Main.selectAppSetTab();
        }
    }

    MainAppSetTabListener(Main main)
    {
        this.main = main;
    }

    final Main main;
}
