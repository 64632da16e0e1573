/*
 * Dialog confirm button handler: it asks the owner activity to dissolve its current group, then
 * closes the dialog.
 */
package com.telvefen.farmeremail.im;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final IMRoomContactActivity owner;

	ConfirmClickListener(IMRoomContactActivity imroomcontactactivity) {
		owner = imroomcontactactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		// The owner's groupId field is read when the button is pressed, not when the listener is
		// built.
		owner.dissolveGroup(owner.groupId);
		dialoginterface.dismiss();
	}
}
