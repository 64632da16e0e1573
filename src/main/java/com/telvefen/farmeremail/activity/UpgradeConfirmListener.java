/*
 * Dialog button handler for FragmentMainActivityNew that opens AppConfig.apkUrl with an
 * ACTION_VIEW intent, leaving the choice of app to the system. It then finishes the activity, so
 * the main frame closes right after the download address is handed off.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telvefen.farmeremail.config.AppConfig;

/**
 * Upgrade button of the mandatory update dialog: opens the new apk's address and closes the app,
 * which may not be used without the update.
 */
final class UpgradeConfirmListener implements DialogInterface.OnClickListener {

	final FragmentMainActivityNew activity;

	UpgradeConfirmListener(FragmentMainActivityNew fragmentMainActivityNew) {
		this.activity = fragmentMainActivityNew;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.apkUrl)));
		activity.finish();
	}
}
