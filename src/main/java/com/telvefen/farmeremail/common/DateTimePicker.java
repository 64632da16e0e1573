/*
 * Shows a time dialog or a date dialog as soon as it is constructed, depending on which listener
 * constructor is used, and routes the result through TimeSetHandler or DateSetHandler. The current
 * date and time are captured once, at construction, as zero-padded strings. "Not past" checks
 * therefore compare against the moment the dialog opened, not the moment a value was picked. Both
 * handlers read this picker's package-private fields directly.
 */
package com.telvefen.farmeremail.common;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateTimePicker
{

    /**
     * Opens a 24-hour time dialog preset to the calendar's current hour of day and minute
     * (Calendar fields 11 and 12).
     */
    public DateTimePicker(Context context1, TimePickListener timepicklistener)
    {
        dateFormat = DateFormat.getDateInstance();
        textView = null;
        nowParts = null;
        calendar = Calendar.getInstance(Locale.CHINA);
        dateSetListener = new DateSetHandler(this);
        timeSetListener = new TimeSetHandler(this);
        context = context1;
        nowParts = getNowParts();
        timeListener = timepicklistener;
        (new TimePickerDialog(context1, timeSetListener, calendar.get(11), calendar.get(12), true)).show();
    }

    /**
     * Opens a date dialog preset to today, using Calendar fields 1, 2 and 5 (year, zero-based
     * month, day of month).
     */
    public DateTimePicker(Context context1, DateSelectListener dateselectlistener)
    {
        dateFormat = DateFormat.getDateInstance();
        textView = null;
        nowParts = null;
        calendar = Calendar.getInstance(Locale.CHINA);
        dateSetListener = new DateSetHandler(this);
        timeSetListener = new TimeSetHandler(this);
        nowParts = getNowParts();
        context = context1;
        dateListener = dateselectlistener;
        (new DatePickerDialog(context1, dateSetListener, calendar.get(1), calendar.get(2), calendar.get(5))).show();
    }

    // True when the picked date (month is zero-based) is today or later
    static boolean isNotPast(DateTimePicker picker, int year, int month, int day)
    {
        boolean notPast = false;
        // Each level compares one part: a later year is enough, an equal year defers to the month,
        // and an equal month defers to the day.
        if(Integer.valueOf(picker.nowParts[0]).intValue() <= year)
        {
            if(Integer.valueOf(picker.nowParts[0]).intValue() == year)
            {
                // month + 1 turns the dialog's zero-based month into nowParts' 1-based value. For
                // example, nowParts[1] "05" and a picked month of 4 give 5 == 5, so the day
                // decides.
                if(Integer.valueOf(picker.nowParts[1]).intValue() <= month + 1)
                {
                    if(Integer.valueOf(picker.nowParts[1]).intValue() == month + 1)
                    {
                        if(Integer.valueOf(picker.nowParts[2]).intValue() <= day)
                            notPast = true;
                    } else
                    {
                        notPast = true;
                    }
                }
            } else
            {
                notPast = true;
            }
        }
        return notPast;
    }

    /**
     * Formats now as "yyyy-MM-dd HH:mm" and cuts fixed character ranges, giving year, month, day,
     * hour and minute at indexes 0 to 4. The offsets rely on that exact pattern with a four-digit
     * year.
     */
    private static String[] getNowParts()
    {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(System.currentTimeMillis());
        String s = simpledateformat.format(date);
        String as[] = new String[5];
        as[0] = s.substring(0, 4);
        as[1] = s.substring(5, 7);
        as[2] = s.substring(8, 10);
        as[3] = s.substring(11, 13);
        as[4] = s.substring(14, 16);
        return as;
    }

    DateFormat dateFormat;
    TextView textView;
    String nowParts[];
    Calendar calendar;
    DatePickerDialog.OnDateSetListener dateSetListener;
    TimePickerDialog.OnTimeSetListener timeSetListener;
    private Context context;
    TimePickListener timeListener;
    DateSelectListener dateListener;

}
