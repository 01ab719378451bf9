/*
 * Item-click handler for the point list that stores the tapped row in MapData, sets Updater's mode
 * to 2 and starts request 2 for that point's details.
 */
package com.brinolin.klb.map;

import android.view.View;
import android.widget.AdapterView;

import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.RequestHelper;



final class PointListItemClick implements android.widget.AdapterView.OnItemClickListener {

    final PointList pointList;
    
    PointListItemClick(PointList pointlist) {
        super();
        this.pointList = pointlist;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        
        // Has to run before the request starts, since buildRequest reads pointIndex.
        MapData.setPointIndex(i);
        Updater.setMode(2);
        RequestHelper.startRequest(2);
    }

}
