/*
 * Dialog button handler that finishes LoginActivityNew without opening any download address, so
 * the user leaves the login screen.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * Exit button of the mandatory update dialog; closes the login screen.
 */
final class UpgradeExitListener implements DialogInterface.OnClickListener {

	final LoginActivityNew activity;

	UpgradeExitListener(LoginActivityNew loginActivityNew) {
		this.activity = loginActivityNew;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
