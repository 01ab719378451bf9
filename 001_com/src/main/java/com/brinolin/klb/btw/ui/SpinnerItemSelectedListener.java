/*
 * Reacts to a spinner pick by taking the OptionSet at the picked position in the list the spinner
 * was built from. If that option carries a variable map, VariableBinder resolves and caches those
 * variables. The option's "value" string is then cached under the spinner's variable name.
 */
package com.brinolin.klb.btw.ui;

import android.view.View;
import android.widget.AdapterView;

import com.brinolin.klb.btw.domain.BTCCMWApplication;
import com.brinolin.klb.btw.domain.OptionSet;

import java.util.List;
import java.util.Map;

final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final SelectionHandler owner;
    private final List list;
    private final String name;

    SpinnerItemSelectedListener(SelectionHandler owner, List list, String varName) {
        this.owner = owner;
        this.list = list;
        this.name = varName;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        OptionSet optionSet = (OptionSet) list.get(position);
        if (null != optionSet.getVarMap()) {
            VariableBinder handler = new VariableBinder(owner.context);
            handler.bindVariables(optionSet.getVarMap(), optionSet.getDbMap());
        }
        Map optionMap = optionSet.getOptionMap();
        String value = (String) optionMap.get("value");
        BTCCMWApplication.putCached(name, value);
    }

    /**
     * When nothing is selected, cached values stay unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
