/*
 * Dialog button handler for LoginActivityNew that opens AppConfig.apkUrl with an ACTION_VIEW
 * intent, leaving the choice of app to the system. The login screen stays open and the dialog is
 * not dismissed here.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telvefen.farmeremail.config.AppConfig;

/**
 * Upgrade button of the optional update dialog: opens the new apk's address.
 */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final LoginActivityNew activity;

	UpdateConfirmListener(LoginActivityNew loginActivityNew) {
		this.activity = loginActivityNew;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.apkUrl)));
	}
}
