package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * Calls downloadApk, the same action as the other retry listeners.
 */
final class RetryInstallClickListener implements DialogInterface.OnClickListener
{

  final LoginActivityNew2 activity;

  RetryInstallClickListener(final LoginActivityNew2 paramActivity)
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
