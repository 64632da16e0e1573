/*
 * Dialog button handler for LoginActivityNew that only dismisses the dialog. The activity is not
 * touched, so the login screen stays as it was.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the optional update dialog; only closes the dialog.
 */
final class UpdateCancelListener implements DialogInterface.OnClickListener {

	final LoginActivityNew activity;

	UpdateCancelListener(LoginActivityNew loginActivityNew) {
		this.activity = loginActivityNew;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
