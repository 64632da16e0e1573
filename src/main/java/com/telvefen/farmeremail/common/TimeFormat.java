/*
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the default time zone, creating a new
 * formatter on each call.
 */
package com.telvefen.farmeremail.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeFormat
{

    public static String formatTime(long l)
    {
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(new Date(l));
    }
}
