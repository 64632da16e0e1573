/*
 * Cancelling a BaseFragment's loading dialog cancels that fragment's shared requester.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.os.dialog.CancelCallback;

final class BaseFragmentDismissListener implements CancelCallback {

	final BaseFragment fragment;

	BaseFragmentDismissListener(BaseFragment baseFragment) {
		fragment = baseFragment;
	}

	@Override
	public final void onCancelled() {
		fragment.requester.cancel();
	}
}
