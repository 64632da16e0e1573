/*
 * Cancelling the loading dialog of a BaseActivity cancels that activity's outstanding webService
 * request.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.os.dialog.CancelCallback;

final class BaseActivityDismissListener implements CancelCallback {
	final BaseActivity activity;

	BaseActivityDismissListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public final void onCancelled() {
		this.activity.webService.cancel();
	}
}
