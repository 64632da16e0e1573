/*
 * Callback that a time picker calls with the chosen hour and minute as strings, plus an enabled
 * flag.
 */
package com.telvefen.farmeremail.common;

public interface TimePickListener
{

    /**
     * isEnable is true when the time of day is the current one or later, relative to when the
     * picker was created.
     */
    public abstract void onTimeSelected(String hour, String minute, boolean isEnable);
}
