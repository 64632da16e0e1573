/*
 * Back button handler that closes the room info activity by finishing it.
 */
package com.telvefen.farmeremail.im;

import android.view.View;

final class RoomInfoBackListener implements View.OnClickListener {
	final IMRoomInfoActivity owner;

	RoomInfoBackListener(IMRoomInfoActivity imroominfoactivity) {
		owner = imroominfoactivity;
	}

	public final void onClick(View view) {
		owner.finish();
	}
}
