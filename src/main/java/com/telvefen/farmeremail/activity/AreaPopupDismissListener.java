/*
 * Holds the activity and calls its updateConfirmButton on every dismissal of the popup, whatever
 * closed it.
 */
package com.telvefen.farmeremail.activity;

import android.widget.PopupWindow;

/**
 * When the area popup closes, the confirm button follows what has been picked.
 */
final class AreaPopupDismissListener implements PopupWindow.OnDismissListener {
	final AreaSelectActivity activity;

	AreaPopupDismissListener(AreaSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		activity.updateConfirmButton();
	}
}
