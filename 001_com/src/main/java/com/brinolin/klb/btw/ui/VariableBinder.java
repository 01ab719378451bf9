/*
 * Writes page variables into the application cache. render caches a node's name and value
 * attributes and returns them as a KeyValuePair. bindVariables resolves each entry of an option's
 * variable map and caches the result under the entry's key.
 */
package com.brinolin.klb.btw.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.brinolin.klb.btw.domain.BTCCMWApplication;
import com.brinolin.klb.btw.domain.DomNode;
import com.brinolin.klb.btw.domain.KeyValuePair;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class VariableBinder extends UiNode {

    private BTCCMWApplication app ;
    private UiStateManager pageState;

    public VariableBinder(Context context) {
        this.context = context;
        app = BTCUiActivity.getApp();
        pageState = UiStateManager.getInstance();
    }

    @Override
    public Object render(DomNode uiNode, Map pageVariables, View parentView) {
        if(uiNode == null || uiNode.getAttributes() == null)  return null;
        Map<String, String> tmpMap = uiNode.getAttributes();
        String varName = tmpMap.get("name");
        String value = tmpMap.get("value");
        app.putCached(varName, value);
        return new KeyValuePair(varName, value);
    }

    /**
     * Besides the two marked forms, a null value becomes an empty string and any other string is
     * cached unchanged. For "$(name)" the view id is the absolute hashCode of name, which matches
     * how SelectionHandler ids its spinners. An EditText yields its text, a Spinner yields the
     * "value" of its selected item, and any other view type leaves the literal "$(name)" in place.
     */
    protected void bindVariables(Map optionVarMap, Map dbVarMap) {
        Set entries = optionVarMap.entrySet();
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (null == value) { value = ""; }
            else if (value.startsWith("$(") && value.endsWith(")")) {
                // $(name)：取页面控件的值，控件不存在时取缓存中的值
                String varName = value.substring(2, value.length() -1);
                int id = varName.hashCode();
                id = id < 0 ? -id : id;
                View returnView = pageState.getActivity().findViewById(id);
                if (null != returnView) {
                    if (returnView instanceof EditText) {
                        value = ((EditText) returnView).getText().toString();
                    } else if (returnView instanceof Spinner) {
                        Map optionSetMap = (Map) ((Spinner) returnView).getSelectedItem();
                        value = (String) optionSetMap.get("value");
                    }
                } else {
                    value = app.getCached(varName);
                }
                app.putCached(key, value);
            } else if (value.startsWith("${") && value.endsWith("}")){
                // ${name}：取dbMap中的值
                value = (String) dbVarMap.get(value.substring(2, value.length() -1));
            }
            app.putCached(key, value);
        }

    }

    private Context context;
}
