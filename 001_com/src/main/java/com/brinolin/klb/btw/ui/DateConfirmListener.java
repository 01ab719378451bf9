/*
 * Click handler for the date dialog's confirm button. It formats the date last stored on the
 * owning DialogAction in the dialog's value format, writes the text into the EditText found under
 * fieldId in the current activity, and closes the dialog.
 */
package com.brinolin.klb.btw.ui;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class DateConfirmListener implements View.OnClickListener {
    final DialogAction owner;
    private final DateFormat format;
    private final int fieldId;
    private final Dialog dialog;

    DateConfirmListener(final DialogAction owner, final DateFormat format,
            final int fieldId, final Dialog dialog) {
        this.owner = owner;
        this.format = format;
        this.fieldId = fieldId;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View arg0) {
        // The owner's fields are first joined into a yyyyMMdd string and parsed back. month is
        // zero-based, as the picker reports it, so it is incremented and zero-padded: month 8
        // gives 09, month 9 gives 10, and day 5 gives 05.
        final DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        final StringBuffer monthText = new StringBuffer();
        if (this.owner.month < 9) {
            monthText.append("0").append(this.owner.month + 1);
        } else {
            monthText.append(this.owner.month + 1);
        }
        final StringBuffer dayText = new StringBuffer();
        if (this.owner.day < 10) {
            dayText.append("0").append(this.owner.day);
        } else {
            dayText.append(this.owner.day);
        }
        final StringBuffer dateText = new StringBuffer();
        dateText.append(this.owner.year).append(monthText.toString()).append(dayText.toString());
        // If parsing fails, the error is logged and the field receives empty text.
        String dateStr = "";
        try {
            final Date date = formatter.parse(dateText.toString());
            dateStr = this.format.format(date);
        } catch (final ParseException e) {
            Log.e("BANK_CLIENT", e.toString());
        }
        final Activity activity = UiStateManager.getActivity();
        final View view = activity.findViewById(this.fieldId);
        if (view != null) {
            ((EditText) view).setText(dateStr);
        }
        this.dialog.dismiss();
    }
}
