/*
 * Turns a node's name and value attributes into a KeyValuePair; a missing attribute becomes a null
 * field, and a node without an attribute map yields null instead of a pair.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;

import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.KeyValuePair;

import java.util.Map;

/**
 * 名值对界面组件
 */
public final class NameValueNode extends UiNode {

    @Override
    public Object render(DomNode node, Map<String, Object> dbMap, View pView) {
        Map<String, String> attrMap = node.getAttributes();

        if (attrMap == null)
            return null;
        String name = attrMap.get("name");
        String value = attrMap.get("value");

        return new KeyValuePair(name, value);
    }

}
