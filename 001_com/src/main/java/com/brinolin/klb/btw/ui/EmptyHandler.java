/*
 * A placeholder renderer whose render ignores the node, variables and parent view, adds nothing
 * and returns null.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;

import com.brinolin.klb.btw.domain.DomNode;

import java.util.Map;

public final class EmptyHandler extends UiNode {

    public EmptyHandler() {
         
    }

    @Override
    public Object render(DomNode uiNode, Map pageVariables, View parentView) {
        return null;
    }
}
