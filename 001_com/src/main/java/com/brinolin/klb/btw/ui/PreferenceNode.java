/*
 * Stores a node's item children in SharedPreferences. Only a node whose type attribute is
 * "security" selects a store, the private "keychain" preferences. Each item child is then handed
 * to a new SaveTokenElement bound to that store. Nothing is drawn, and null is returned.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.brinolin.klb.btw.domain.DomNode;

import java.util.List;
import java.util.Map;

public final class PreferenceNode extends UiNode {
    private Context context;
    private SharedPreferences prefs;

    public PreferenceNode(Context context) {
        this.context = context;
    }

    @Override
    public Object render(DomNode node, Map<String, Object> dbMap, View pView) {
        if (node == null || node.getChildren() == null) {
            return null;
        }
        Map<String, String> attrMap = node.getAttributes();
        String type = "";
        String plist = "";
        if (attrMap != null) {
            type = attrMap.get("type");
            plist = attrMap.get("plist");
        }
        if ("security".equals(type)) {
            prefs = context.getSharedPreferences("keychain",
                    Context.MODE_PRIVATE);
        }

        // prefs is a field that is only assigned for the security type, so other types save
        // nothing unless an earlier render on this instance already set it.
        if (prefs == null) {
            return null;
        }
        List<DomNode> children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            DomNode chNode = children.get(i);
            if (chNode != null
                    && "item".equals(chNode.getTagName())) {
                // Every item gets its own SaveTokenElement, but all of them write to the same
                // preferences store.
                SaveTokenElement token = new SaveTokenElement(prefs);

                token.render(chNode, dbMap, pView);
            }
        }
        return null;
    }
}
