/*
 * Receives the picked date for a new email: an enabled date is written into the date field,
 * otherwise a toast says the time must be before the schedule time.
 */
package com.telvefen.farmeremail.activity;

final class EmailNewDateSelectListener implements com.telvefen.farmeremail.common.DateSelectListener {
    final EmailNewActivity activity;

    EmailNewDateSelectListener(EmailNewActivity emailNewActivity) {
        this.activity = emailNewActivity;
    }

    @Override
    public final void onDateSelected(String selectDay, boolean isEnable) {
        if (isEnable) {
            this.activity.dateView.setText(selectDay);
        } else {
            this.activity.showToast2("选择的时间必须在档期时间之前");
        }
    }
}
