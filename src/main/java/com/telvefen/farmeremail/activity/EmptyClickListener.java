package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * No action; pressing the button only lets the dialog close.
 */
final class EmptyClickListener implements DialogInterface.OnClickListener
{

  final LoginActivity activity;

  EmptyClickListener(final LoginActivity paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onClick(final DialogInterface paramDialogInterface,
      final int paramInt)
  {

  }
}
