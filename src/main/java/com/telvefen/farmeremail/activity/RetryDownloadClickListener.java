package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * Retry button of the forced-update failure dialog; calls downloadApk on the activity.
 */
final class RetryDownloadClickListener implements DialogInterface.OnClickListener
{
  final UpdateDownloadCallback owner;

  RetryDownloadClickListener(final UpdateDownloadCallback paramOwner)
  {
    this.owner = paramOwner;
  }

  @Override
  public final void onClick(final DialogInterface paramDialogInterface,
      final int paramInt)
  {
    owner.activity.downloadApk();
  }
}
