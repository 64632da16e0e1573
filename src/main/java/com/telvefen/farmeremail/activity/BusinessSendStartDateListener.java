/*
 * Receives the start date picked for a supply/demand post. An accepted date is shown in the given
 * TextView and stored as the activity's startDate; otherwise a toast says it must be after today
 * and nothing is stored.
 */
package com.telvefen.farmeremail.activity;

import android.widget.TextView;

import com.telvefen.farmeremail.common.DateSelectListener;

// 供求发布有效期选择事件
final class BusinessSendStartDateListener
        implements DateSelectListener {
    final BusinessSendActivity activity;
    private final TextView dateView;

    BusinessSendStartDateListener(BusinessSendActivity sendActivity, TextView dateView) {
        this.activity = sendActivity;
        this.dateView = dateView;
    }

    @Override
    public final void onDateSelected(String date, boolean paramBoolean) {
        if (paramBoolean) {
            this.dateView.setText(date);
            this.activity.startDate = date;
        } else {
            this.activity.showToast2("时间选择必须今日之后");
        }
    }
}
