/*
 * Click handler for the login tab: it does nothing while tab 1 is showing and otherwise leaves the
 * login check and view switch to Main.checkLoginAndShow.
 */
package com.brinolin.klb;

import android.view.View;

final class MainLoginTabListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view)
    {
        if(Main.getCurrentTab() != 1)
        {
            Main.checkLoginAndShow();
        }
    }

    MainLoginTabListener(Main main)
    {
        this.main = main;
    }

    final Main main;
}
