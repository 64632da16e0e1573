/*
 * Exit button of UpdateDownloadCallback's download-failure dialog, shown when IS_MUST_UPDATE is
 * set; a click finishes the owner's activity instead of retrying.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener
{
  final UpdateDownloadCallback owner;

  ExitClickListener(final UpdateDownloadCallback paramOwner)
  {
    this.owner = paramOwner;
  }

  @Override
  public final void onClick(final DialogInterface paramDialogInterface,
      final int paramInt)
  {
    owner.activity.finish();
  }
}
