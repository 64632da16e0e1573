/*
 * Dialog button listener whose click only dismisses the dialog that raised it, whichever button
 * was pressed.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class ExamineInfoDismissListener implements DialogInterface.OnClickListener {
	final ExamineInfoActivity activity;

	ExamineInfoDismissListener(ExamineInfoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
