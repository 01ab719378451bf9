package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.View;

import com.brinolin.klb.btw.domain.DomNode;

import java.util.Map;

/**
 * <pre>
 * Renderer that ignores its node and renders nothing.
 * </pre>
 * 
 */
public final class NoOpRenderer extends UiNode {

    private Context context;

    /**
     * Instantiates a new no op renderer.
     * 
     * @param context
     *            the context
     */
    public NoOpRenderer(Context context) {
        this.context = context;
    }

    /**
     * Always returns null and adds nothing to parentLayout, so the node and all of its children
     * are left off the page.
     */
    @Override
    public final Object render(DomNode node, Map bindings, View parentLayout) {
        return null;
    }

}
