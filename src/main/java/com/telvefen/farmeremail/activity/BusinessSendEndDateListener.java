/*
 * Receives the end date picked for a supply/demand post. An accepted date is shown in the given
 * TextView and stored as the activity's endDate; a rejected one only brings a toast saying the
 * date must be after today.
 */
package com.telvefen.farmeremail.activity;

import android.widget.TextView;

import com.telvefen.farmeremail.common.DateSelectListener;

// 供求发布有效期选择事件
final class BusinessSendEndDateListener
  implements DateSelectListener
{
  BusinessSendEndDateListener(BusinessSendActivity businessSendActivity, TextView textView)
  {
    this.activity = businessSendActivity;
    this.dateView = textView;
  }

  final BusinessSendActivity activity;
  private final TextView dateView;

  @Override
  public final void onDateSelected(String date, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.dateView.setText(date);
      this.activity.endDate = date;
    }
    else
    {
      this.activity.showToast2("时间选择必须今日之后");
    }
  }
}
