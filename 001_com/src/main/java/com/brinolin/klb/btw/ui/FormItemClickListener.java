/*
 * Handles a tap on a row of the list dialog. The row's map gives the id of the target field and
 * the value to put there, and an optional setinputName map names further fields and their texts.
 * The dialog is dismissed once all fields are filled.
 */
package com.brinolin.klb.btw.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.util.Map;

final class FormItemClickListener implements AdapterView.OnItemClickListener {
    final DialogAction owner;
    private final ListAdapter adapter;
    private final Dialog dialog;

    FormItemClickListener(final DialogAction owner, final ListAdapter adapter, final Dialog dialog) {
        this.owner = owner;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(final AdapterView arg0, final View v,
            final int idx, final long arg3) {
        // The row map must carry id as a decimal string view id and value as the text for that
        // field.
        final Map map = (Map) adapter.getItem(idx);
        final Activity activity = UiStateManager.getActivity();
        final View view = activity.findViewById(
                Integer.parseInt((String) map.get("id")));
        ((EditText) view).setText((String) map.get("value"));
        if (map.get("setinputName") != null) {
            final Map nameMap = (Map) map.get("setinputName");
            if (nameMap != null) {
                for (Object element : nameMap.entrySet()) {
                    final Map.Entry entry = (Map.Entry) element;
                    if ((entry != null) && (entry.getKey() != null)) {
                        String inputName = (String) entry.getKey();
                        final String text = (String) entry.getValue();
                        // field ids are the non-negative hash of the input name
                        int viewId = inputName.hashCode();
                        // For example, a name whose hashCode is -42 is looked up under view id 42.
                        if (viewId <= 0) {
                            viewId = -viewId;
                        }
                        final Activity activity2 = UiStateManager.getActivity();
                        final View inputView = activity2.findViewById(viewId);
                        ((EditText) inputView).setText(text);
                    }
                }
            }
        }

        this.dialog.dismiss();
    }
}
