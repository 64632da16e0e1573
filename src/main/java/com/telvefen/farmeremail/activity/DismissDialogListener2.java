/*
 * Dialog button handler that does nothing but dismiss the dialog whose button was clicked.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class DismissDialogListener2 implements DialogInterface.OnClickListener {
	final ModifyPwdActivity activity;

	DismissDialogListener2(ModifyPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
