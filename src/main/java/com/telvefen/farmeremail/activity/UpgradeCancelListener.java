/*
 * Dialog button handler for FragmentMainActivityNew that only dismisses the dialog. The activity
 * is not touched, so the main frame stays as it was.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the optional update dialog; only closes the dialog.
 */
final class UpgradeCancelListener implements DialogInterface.OnClickListener {

	final FragmentMainActivityNew activity;

	UpgradeCancelListener(FragmentMainActivityNew fragmentMainActivityNew) {
		this.activity = fragmentMainActivityNew;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
