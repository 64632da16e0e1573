/*
 * Negative-button handler for ApkDownloadCallback's failure dialog; it does no work of its own, so
 * only the dialog's default button handling applies.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
  final ApkDownloadCallback owner;

  CancelClickListener(final ApkDownloadCallback paramOwner)
  {
    this.owner = paramOwner;
  }

  @Override
  public final void onClick(final DialogInterface paramDialogInterface,
      final int paramInt)
  {
  }
}
