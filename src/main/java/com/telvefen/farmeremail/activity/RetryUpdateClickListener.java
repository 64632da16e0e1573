package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * Same retry action as the download dialogs, but bound directly to a LoginActivityNew2.
 */
final class RetryUpdateClickListener implements DialogInterface.OnClickListener
{

  final LoginActivityNew2 activity;

  RetryUpdateClickListener(final LoginActivityNew2 paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onClick(final DialogInterface paramDialogInterface,
      final int paramInt)
  {
    activity.downloadApk();
  }
}
