/*
 * Time-dialog listener for a DateTimePicker. It compares the chosen hour and minute with the time
 * captured when the picker was built and passes both to its TimePickListener as unpadded strings
 * with a not-past flag. Only the time of day is compared, and 9:05 is passed as "9" and "5".
 */
package com.telvefen.farmeremail.common;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimeSetHandler
    implements TimePickerDialog.OnTimeSetListener
{

    TimeSetHandler(DateTimePicker datetimepicker)
    {
        picker = datetimepicker;
    }

    @Override
    public final void onTimeSet(TimePicker timepicker, int hour, int minute)
    {
        boolean notPast = false;
        if(Integer.valueOf(picker.nowParts[3]).intValue() <= hour)
        {
            if(Integer.valueOf(picker.nowParts[3]).intValue() == hour)
            {
                if(Integer.valueOf(picker.nowParts[4]).intValue() <= minute)
                    notPast = true;
            } else
            {
                notPast = true;
            }
        }
        picker.timeListener.onTimeSelected(String.valueOf(hour), String.valueOf(minute), notPast);
    }

    final DateTimePicker picker;
}
