/*
 * Renders nothing, since render returns null. TabHostBuilder creates one for each segment tab and
 * passes it to SegmentTabContentFactory together with the tab's node.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.View;

import com.brinolin.klb.btw.domain.DomNode;

import java.util.Map;

 public final class SegmentHandler extends UiNode {

     private Context context;

     public SegmentHandler(Context context) {
         
         this.context = context;
     }

     @Override
     public Object render(DomNode uiNode, Map pageVariables, View parentView) {
         return null;
     }
}
