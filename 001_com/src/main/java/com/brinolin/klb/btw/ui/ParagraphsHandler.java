/*
 * Draws the paragraph children of a node. Each child tagged "p" gets its own new TextFlowNode,
 * which renders it into the given parent view, while null children and other tags are skipped.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.View;

import com.brinolin.klb.btw.domain.DomNode;

import java.util.List;
import java.util.Map;

public final class ParagraphsHandler extends UiNode {

    public ParagraphsHandler(Context context) {
        this.context = context;
    }

    @Override
    public Object render(DomNode uiNode, Map pageVariables, View parentView) {
        // A null node or one without a child list draws nothing; render returns null in every
        // case.
        if(uiNode==null || uiNode.getChildren()==null)
            return null;

        TextFlowNode textFlowNode;
        List<DomNode> chilNodes=uiNode.getChildren();
        for(int i=0;i<chilNodes.size();i++)
    	{
    		DomNode uiNodechild=chilNodes.get(i);
            if(uiNodechild!=null)
        	{
                if("p".equals(uiNodechild.getTagName())) {
                    textFlowNode = new TextFlowNode(context);
                    textFlowNode.render(uiNodechild, pageVariables, parentView);
                }
        	}
    	}
        return null;
    }
    private Context context;
}
