/*
 * The dialog's confirming button calls the owning activity's returnToWorkLog.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class WorkLogWriteConfirmListener implements DialogInterface.OnClickListener {
	final WorkLogWriteActivity activity;

	WorkLogWriteConfirmListener(WorkLogWriteActivity workLogWriteActivity) {
		activity = workLogWriteActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is not dismissed here.
		activity.returnToWorkLog();
	}
}
