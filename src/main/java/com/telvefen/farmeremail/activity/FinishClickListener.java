/*
 * Dialog button handler that finishes the given LoginActivityNew2 when clicked, whatever button or
 * dialog it is attached to.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener
{

  final LoginActivityNew2 activity;

  FinishClickListener(final LoginActivityNew2 paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onClick(final DialogInterface paramDialogInterface,
      final int paramInt)
  {
    activity.finish();
  }
}
