/*
 * Clear button for the room search field. It drops focus and hides the keyboard, then empties the
 * field if it holds text, or shows a short toast and focuses the field again when it is blank.
 */
package com.telvefen.farmeremail.im;

import android.view.View;
import android.widget.Toast;

final class SearchClearListener implements View.OnClickListener {
	final IMSearchRoomActivity owner;

	SearchClearListener(IMSearchRoomActivity imsearchroomactivity) {
		owner = imsearchroomactivity;
	}

	public final void onClick(View view) {
		owner.searchInput.clearFocus();
		owner.inputMethodManager.hideSoftInputFromWindow(
				owner.searchInput.getWindowToken(), 0);
		// Input of only whitespace counts as blank because of trim.
		if (owner.searchInput.getText().toString().trim().length() > 0) {
			owner.searchInput.setText("");
		} else {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(owner, owner.getResources().getString(2131296355),
					0).show();
			owner.searchInput.requestFocus();
		}
	}
}
