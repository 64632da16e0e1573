/*
 * Back button handler that closes the room search activity by finishing it.
 */
package com.telvefen.farmeremail.im;

import android.view.View;

final class SearchBackListener implements View.OnClickListener {
	final IMSearchRoomActivity owner;

	SearchBackListener(IMSearchRoomActivity imsearchroomactivity) {
		owner = imsearchroomactivity;
	}

	public final void onClick(View view) {
		owner.finish();
	}
}
