/*
 * Confirm button of the cancel-upgrade dialog that UpdateDownloadCallback.onCancel shows when
 * IS_MUST_UPDATE is set; a click finishes the owner's activity.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class ExitConfirmClickListener implements DialogInterface.OnClickListener
{
  final UpdateDownloadCallback owner;

  ExitConfirmClickListener(final UpdateDownloadCallback paramOwner)
  {
    this.owner = paramOwner;
  }

  @Override
  public final void onClick(final DialogInterface paramDialogInterface,
      int paramInt)
  {
    owner.activity.finish();
  }
}
