/*
 * Lets the user restart the APK download from ApkDownloadCallback's failure dialog; the click
 * reaches the activity through the owner callback and does not hold the activity itself.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * Retry button of this callback's failure dialog; calls downloadApk.
 */
final class RetryClickListener implements DialogInterface.OnClickListener
{
  final ApkDownloadCallback owner;

  RetryClickListener(final ApkDownloadCallback paramOwner)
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
