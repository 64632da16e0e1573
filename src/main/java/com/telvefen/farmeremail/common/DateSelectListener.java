/*
 * Callback for a chosen date, given as a yyyy-MM-dd string plus whether that date is today or
 * later.
 */
package com.telvefen.farmeremail.common;

public interface DateSelectListener
{

    public abstract void onDateSelected(String date, boolean notPast);
}
