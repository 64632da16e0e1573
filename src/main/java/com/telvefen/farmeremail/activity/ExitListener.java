/*
 * Dialog button handler whose only effect is finishing FragmentMainActivityNew, so this choice
 * ends the main frame instead of going on without the update.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * Exit button of the mandatory update dialog; closes the main frame.
 */
final class ExitListener implements DialogInterface.OnClickListener {

	final FragmentMainActivityNew activity;

	ExitListener(FragmentMainActivityNew fragmentMainActivityNew) {
		this.activity = fragmentMainActivityNew;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
