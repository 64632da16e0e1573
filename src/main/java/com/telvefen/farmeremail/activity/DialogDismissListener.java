/*
 * Dialog button handler that closes the dialog whose button was clicked and does nothing else.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	final FindPWDActivity activity;

	DialogDismissListener(FindPWDActivity findPWDActivity) {
		this.activity = findPWDActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
