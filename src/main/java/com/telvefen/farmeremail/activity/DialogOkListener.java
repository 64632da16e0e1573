/*
 * Dialog button handler whose only effect is to dismiss. Unlike DialogCloseListener, it leaves
 * FindPWDActivityNew open with its fields as typed.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * Confirms the server's refusal message; only closes the dialog so the user can correct the input.
 */
final class DialogOkListener implements DialogInterface.OnClickListener {

	final FindPWDActivityNew activity;

	DialogOkListener(FindPWDActivityNew findPWDActivityNew) {
		this.activity = findPWDActivityNew;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
