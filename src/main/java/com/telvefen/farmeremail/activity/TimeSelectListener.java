/*
 * Writes a picked time into the compose screen's time field as hour:minute, or shows a toast when
 * the time is not allowed.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.common.TimePickListener;

final class TimeSelectListener implements TimePickListener {
    final EmailNewActivity activity;

    TimeSelectListener(EmailNewActivity emailNewActivity) {
        this.activity = emailNewActivity;
    }

    @Override
    public final void onTimeSelected(String hour, String minute, boolean isEnable) {
        if (isEnable) {
            // Single-digit hours get a leading zero, so 7 and 05 become 07:05; the minute is used
            // as given.
            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            this.activity.timeView.setText(new StringBuilder(String.valueOf(hour)).append(":").append(minute).toString());
            return;
        }
        this.activity.showToast2("选择的时间必须在档期时间之前");
    }
}
