/*
 * Dialog button listener whose click only dismisses the dialog that raised it, whichever button
 * was pressed.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class ExamineMmDismissListener implements DialogInterface.OnClickListener {
	final ExamineMmInfoActivity activity;

	ExamineMmDismissListener(ExamineMmInfoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
