/*
 * Closes its dialog and does nothing else; AuditListFragment uses it for the cancel button of its
 * confirm dialog.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;

	CancelDialogListener(BaseFragment fragment) {
		this.fragment = fragment;
    }
    @Override
    public final void onClick(DialogInterface dialog, int clickedButtonIndex) {
        dialog.dismiss();
    }
}
