/*
 * Tries three date patterns in turn, and the first that parses wins. It then sorts the age in
 * whole minutes into the labels.
 */
package com.telvefen.farmeremail.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows a server time such as "2014-05-06 10:20:30" relative to now: "刚刚", "5分钟前", "3小时前",
 * "2天前"; a week or more ago, or a time that does not parse, is shown as given.
 */
public final class RelativeTimeFormatter
{

    public static String formatRelativeTime(String time)
    {
        Date date = null;
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy/M/d H:mm:ss", "yyyy-MM-dd HH:mm"};
        // A new SimpleDateFormat is made for each attempt, so no formatter instance is shared; the
        // loop stops as soon as date is set.
        for (int i = 0; i < patterns.length && date == null; i++)
        {
            try
            {
                // parse(String) only needs a matching start, so text trailing after a valid date
                // is ignored.
                date = new SimpleDateFormat(patterns[i]).parse(time);
            }
            catch (ParseException e)
            {
            }
        }
        if (date == null)
        {
            return time;
        }
        // Integer division rounds down: a time 119 seconds old gives 1 minute.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000L;
        // A time in the future gives a negative count, which is under 1 and so also reads as 刚刚.
        if (minutes < 1)
        {
            return "刚刚";
        }
        if (minutes < 60)
        {
            return minutes + "分钟前";
        }
        if (minutes < 24 * 60)
        {
            // For example, 150 minutes becomes 2 hours.
            return (minutes / 60) + "小时前";
        }
        if (minutes < 7 * 24 * 60)
        {
            // For example, 3,000 minutes divided by 1,440 gives 2 days.
            return (minutes / (24 * 60)) + "天前";
        }
        return time;
    }
}
