/*
 * Dialog click handler bound to a LoginActivityNew2 whose click does nothing, leaving only the
 * dialog's default button handling.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener
{

  final LoginActivityNew2 activity;

  EmptyClickListener(final LoginActivityNew2 paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onClick(final DialogInterface paramDialogInterface,
      final int paramInt)
  {

  }
}
