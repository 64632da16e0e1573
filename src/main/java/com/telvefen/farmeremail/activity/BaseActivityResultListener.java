/*
 * Gives a BaseActivity's requests a callback object and passes each result, together with its
 * action and param, to the static BaseActivity.onRequestResult along with the activity.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.net.ResponseCallback;

final class BaseActivityResultListener implements ResponseCallback {
	final BaseActivity activity;

	BaseActivityResultListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public final void onResult(int resultCode, String resultContent,
			String action, int param) {
		// Forwards every response unchanged to onRequestResult of the owning activity.
		BaseActivity.onRequestResult(activity, resultCode, resultContent, action, param);
	}
}
