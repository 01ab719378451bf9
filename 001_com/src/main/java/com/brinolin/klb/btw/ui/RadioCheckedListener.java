/*
 * Stores a radio group's choice: when the checked button changes, the button's tag string is
 * cached under the group's variable name through the owning SelectionHandler's application object.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
 
    private final View view;
    private final String name;
    final SelectionHandler owner;

    RadioCheckedListener(SelectionHandler owner, View parentView, String varName) {
        this.owner = owner;
        this.view = parentView;
        this.name = varName;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The lookup runs under the parent view, so the group must already be attached there when
        // a check happens.
        RadioButton rb = (RadioButton)view.findViewById(checkedId);
        String value = (String)rb.getTag();
        owner.app.putCached(name, value);
    }
}
