/*
 * Dialog button handler that closes the dialog and takes no other action, whichever button index
 * it receives.
 */
package com.telvefen.farmeremail.im;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final IMRoomContactActivity owner;

	CancelClickListener(IMRoomContactActivity imroomcontactactivity) {
		owner = imroomcontactactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
