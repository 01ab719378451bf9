/*
 * Click handler that shows the area list tab again; the PointList it keeps is not read when the
 * click is handled.
 */
package com.brinolin.klb.map;

import android.content.Intent;
import android.view.View;

import com.brinolin.klb.Main;



final class PointListAddClick implements View.OnClickListener {
    final PointList pointList;

    PointListAddClick(PointList pointlist) {
        pointList = pointlist;
    }

    @Override
    public final void onClick(View v) {
        Main.startTabActivity("arealist", new Intent().setClass(Main.getMainContext(), AreaList.class));
    }
}
