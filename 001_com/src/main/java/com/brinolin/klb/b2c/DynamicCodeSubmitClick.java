/*
 * Collects the code typed on the dynamic-code screen together with the field name of the selected
 * card row. It stores them through B2cFlowHandler.setParams and then starts request 1 in mode 3.
 */
package com.brinolin.klb.b2c;

import android.view.View;

import com.brinolin.klb.fidget.Updater;
import com.brinolin.klb.util.AppUtils;
import com.brinolin.klb.util.RequestHelper;

final class DynamicCodeSubmitClick implements View.OnClickListener {
    /** Outer instance reference. */
    final B2C_DynamicCode owner;

    /**
     * Constructs the listener.
     *
     * @param dynamicCode the owning Activity
     */
    DynamicCodeSubmitClick(final B2C_DynamicCode dynamicCode) {
        owner = dynamicCode;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(final View submitButton) {
        // Slot 0 holds the typed code. Slot 1 holds the field name for the selected row and stays
        // null when fieldNames is empty.
        final String[] fieldValues = new String[2];

        // When snType is "0" the code comes from checkCodeInput; for any other value it comes from
        // authCodeInput. Either way, the text must be exactly 6 characters long, or an alert is
        // shown and nothing is sent. The input is cleared only after it passes.
        if ("0".equals(B2cFlowHandler.snType)) {
            if (owner.checkCodeInput.getText().toString().length() != 6) {
                AppUtils.showAlert("动态口令必须是6位数字！");
                return;
            }
            fieldValues[0] = owner.checkCodeInput.getText().toString();
            owner.checkCodeInput.setText("");
        } else {
            if (owner.authCodeInput.getText().toString().length() != 6) {
                AppUtils.showAlert("验证码必须是6位数字！");
                return;
            }
            fieldValues[0] = owner.authCodeInput.getText().toString();
            owner.authCodeInput.setText("");
        }

        if (B2cFlowHandler.fieldNames.size() > 0) {
            // selectedIndex is set by ItemSelectListener when a row is tapped, and it must be a
            // valid index into fieldNames or get throws.
            fieldValues[1] = (String) B2cFlowHandler.fieldNames.get(owner.selectedIndex);
        }

        B2cFlowHandler.setParams(fieldValues);
        Updater.setMode(3);
        RequestHelper.startRequest(1);
    }
}
