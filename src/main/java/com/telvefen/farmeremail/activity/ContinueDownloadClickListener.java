package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * The "continue download" choice after cancelling; calls downloadApk on the activity.
 */
final class ContinueDownloadClickListener implements DialogInterface.OnClickListener
{
  final UpdateDownloadCallback owner;

  ContinueDownloadClickListener(final UpdateDownloadCallback paramOwner)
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
