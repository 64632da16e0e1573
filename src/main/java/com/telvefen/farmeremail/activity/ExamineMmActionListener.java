package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class ExamineMmActionListener implements DialogInterface.OnClickListener {
	final ExamineMmInfoActivity activity;
	private final int type;

	ExamineMmActionListener(ExamineMmInfoActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	/**
	 * Dismisses first, then type 1 runs auditInfo and type 2 runs deleteInfo on activity.mid;
	 * any other type only closes.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (this.type == 1)
			activity.auditInfo(activity.mid);
		else if (this.type == 2) {
			activity.deleteInfo(activity.mid);
		}
	}
}
