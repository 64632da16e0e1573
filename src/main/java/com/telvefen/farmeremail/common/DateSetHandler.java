/*
 * Date-dialog listener for a DateTimePicker. It writes the chosen year, zero-based month and day
 * into the picker's calendar, checks them against the date captured when the picker was built, and
 * reports the formatted date and that flag to the picker's DateSelectListener.
 */
package com.telvefen.farmeremail.common;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;

final class DateSetHandler
    implements DatePickerDialog.OnDateSetListener
{

    DateSetHandler(DateTimePicker datetimepicker)
    {
        picker = datetimepicker;
    }

    @Override
    public final void onDateSet(DatePicker datepicker, int year, int month, int day)
    {
        picker.calendar.set(1, year);
        picker.calendar.set(2, month);
        picker.calendar.set(5, day);
        boolean notPast = DateTimePicker.isNotPast(picker, year, month, day);
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        // dateListener is set only by the DateSelectListener constructor of DateTimePicker, which
        // is also the one that shows the date dialog.
        picker.dateListener.onDateSelected(simpledateformat.format(picker.calendar.getTime()), notPast);
    }

    final DateTimePicker picker;
}
