/*
 * Runs on each tab switch. It attaches the newly shown content to UiStateManager, then walks every
 * name-to-id entry registered there. For each entry that resolves to a Spinner under the root
 * view, it rebinds the variables of the currently selected option through VariableBinder.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TabHost;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class TabChangeListener implements TabHost.OnTabChangeListener {

    final TabHostBuilder owner;
    private final TabHost tabHost;
    TabChangeListener(TabHostBuilder owner, TabHost tabHost) {
        this.owner = owner;
        this.tabHost = tabHost;
    }

    @Override
    public void onTabChanged(String arg0) {
        // content views join the frame in the order tabs are first shown, not in tab order
        UiStateManager.attachView(tabHost.getCurrentView());
        Set set = UiStateManager.getMap().entrySet();
        Iterator it = set.iterator();
        VariableBinder variableBindHandler = new VariableBinder(owner.context);
        while(it.hasNext()){
            Map.Entry me = (Map.Entry)it.next();
            // An id not found under the root gives null, which fails the Spinner test and is
            // skipped.
            View view = UiStateManager.getRootView().findViewById((Integer) me.getValue());
            if ((view instanceof Spinner)) {
                Map om = (Map)((Spinner)view).getSelectedItem();
                variableBindHandler.bindVariables((Map) om.get("varMap"), (Map) om.get("dbMap"));
            }
        }

    }
}
