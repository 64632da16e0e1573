/*
 * Holds FindPWDActivityNew and the dialog shown over it. The dialog is dismissed before finish, so
 * it does not stay attached to an activity that is closing.
 */
package com.telvefen.farmeremail.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of the "password sent" dialog: the request is done, so the dialog and the screen
 * close.
 */
final class DialogCloseListener implements View.OnClickListener {

	final FindPWDActivityNew activity;
	private final Dialog dialog;

	DialogCloseListener(FindPWDActivityNew findPWDActivityNew, Dialog dialog) {
		this.activity = findPWDActivityNew;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
