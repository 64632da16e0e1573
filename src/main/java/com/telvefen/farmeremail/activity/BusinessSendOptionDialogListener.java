/*
 * Handles a pick from a list dialog in BusinessSendActivity. The clicked index selects a display
 * label and a value from two parallel arrays: the label goes into the given TextView, the value
 * into validityDays, and the dialog closes.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;
import android.widget.TextView;

// 供求发布有效期选择事件
final class BusinessSendOptionDialogListener
  implements DialogInterface.OnClickListener
{
  BusinessSendOptionDialogListener(BusinessSendActivity businessSendActivity, TextView textView, String[] strings1, String[] strings2)
  {
    this.activity = businessSendActivity;
    this.valueView = textView;
    this.labels = strings1;
    this.values = strings2;
  }

  final BusinessSendActivity activity;
  private final String[] labels;
  private final String[] values;
  private final TextView valueView;

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // labels and values must have the same length and order, or the index throws or stores a
    // mismatched value.
    this.valueView.setText(this.labels[paramInt]);
    this.activity.validityDays = this.values[paramInt];
    paramDialogInterface.dismiss();
  }
}
