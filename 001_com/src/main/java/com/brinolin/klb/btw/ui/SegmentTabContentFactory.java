/*
 * Builds a segment tab's content the first time the TabHost asks for it. Children of the tab's
 * node are rendered with null page variables. Non-button children stack in a vertical layout in
 * document order. ButtonRenderer children go into one horizontal row, which is appended below
 * everything else once the loop ends, whatever position the buttons held.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.brinolin.klb.btw.domain.DomNode;

import java.util.List;

public final class SegmentTabContentFactory implements TabHost.TabContentFactory {
    private Context context;
    private DomNode cell;

    final SegmentHandler segmentHandler;
    public SegmentTabContentFactory(SegmentHandler segmentHandler, Context context, DomNode cell) {
        this.segmentHandler = segmentHandler;
        this.context = context;
        this.cell=cell;
    }

    @Override
    public View createTabContent(String tag) {
        UiNode renderer;
        LinearLayout linearLayout = null;
        LinearLayout linearLayoutBtn = null;
        // With no node the tab has no content view, and null is returned.
        if(cell==null) return linearLayout;
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        List<DomNode> chilNodes=cell.getChildren();
        boolean hasAnchor = false;
        for(int i=0;i<chilNodes.size();i++)
        {
            DomNode uiNodechild=chilNodes.get(i);
            if(uiNodechild!=null)
            {
                renderer = ElementFactory.create(this.context, uiNodechild.getTagName());

                if (renderer instanceof ButtonRenderer){
                    if (null == linearLayoutBtn) {
                        linearLayoutBtn = new LinearLayout(this.context);
                        linearLayoutBtn.setOrientation(LinearLayout.HORIZONTAL);
                    }
                    // A button with a following sibling is drawn only when that sibling is tagged
                    // "anchor", while a button in last position is always drawn. For children
                    // button, text, button only the last button is drawn; for button, anchor the
                    // button is drawn.
                    if (i+2 <= chilNodes.size()) {
                        DomNode nextChild=chilNodes.get(i+1);
                        if("anchor".equals(nextChild.getTagName())) {
                            renderer.render(uiNodechild, null, linearLayoutBtn);
                            hasAnchor = true;
                        }
                        else{
                            hasAnchor = false;
                        }
                    }
                    else {
                        if (hasAnchor == true){
                            renderer.render(uiNodechild, null, linearLayoutBtn);
                            hasAnchor = false;
                        }
                        else
                            renderer.render(uiNodechild, null, linearLayoutBtn);
                    }
                }
                else {
                    renderer.render(uiNodechild, null, linearLayout);
                }
            }
        }
        if (null != linearLayoutBtn) {
            linearLayout.addView(linearLayoutBtn);
        }
        return linearLayout;
    }
}
