/*
 * Copies each date the picker reports into the owning DialogAction's year, month and day fields,
 * where DateConfirmListener reads them on confirm; month keeps the picker's zero-based value.
 */
package com.brinolin.klb.btw.ui;

import android.widget.DatePicker;

final class DatePickerChangeListener implements DatePicker.OnDateChangedListener {
    final DialogAction owner;

    DatePickerChangeListener(final DialogAction owner) {
        this.owner = owner;
    }

    @Override
    public final void onDateChanged(final DatePicker arg0, final int year,
            final int month, final int day) {
        this.owner.year = year;
        this.owner.month = month;
        this.owner.day = day;
    }
}
