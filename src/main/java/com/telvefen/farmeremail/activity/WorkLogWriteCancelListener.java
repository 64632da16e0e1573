/*
 * Closes the dialog whose button was clicked, whichever button it was.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * 关闭对话框
 *
 */
final class WorkLogWriteCancelListener implements DialogInterface.OnClickListener {
	 
	final WorkLogWriteActivity activity;

	WorkLogWriteCancelListener(WorkLogWriteActivity workLogWriteActivity) {
		activity = workLogWriteActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The owning activity is not touched here.
		dialog.dismiss();
	}

}
