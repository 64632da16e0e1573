package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * Same retry action as the download dialogs, but bound directly to a LoginActivity.
 */
final class RetryUpdateClickListener implements DialogInterface.OnClickListener
{

  final LoginActivity activity;

  RetryUpdateClickListener(final LoginActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onClick(final DialogInterface paramDialogInterface,
      final int paramInt)
  {
    LoginActivity.access$2800(activity);
  }
}
