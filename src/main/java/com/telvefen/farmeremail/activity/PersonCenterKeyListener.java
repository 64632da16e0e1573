/*
 * Closes the identity popup on the Back key when one exists. It returns false, so the key event
 * still goes on to its normal handling.
 */
package com.telvefen.farmeremail.activity;

import android.view.KeyEvent;
import android.view.View;

final class PersonCenterKeyListener implements View.OnKeyListener {
	final PersonCenterActivity activity;

	PersonCenterKeyListener(PersonCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& activity.identityPopup != null) {
			activity.identityPopup.dismiss();
		}
		return false;
	}
}
