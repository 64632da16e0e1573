/*
 * Closes the clicked dialog, whichever button was pressed, and leaves the activity alone.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * 关闭对话框
 * 
 */
final class WorkLogWriteDismissListener implements
		DialogInterface.OnClickListener {
	final WorkLogWriteActivity activity;

	WorkLogWriteDismissListener(WorkLogWriteActivity workLogWriteActivity) {
		activity = workLogWriteActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The same action as WorkLogWriteCancelListener.
		dialog.dismiss();
	}

}
