package com.telvefen.farmeremail.im;

import com.telvefen.farmeremail.net.ResponseCallback;

/**
 * Passes all four result values to the owner's onRequestResult without changes.
 */
final class RequestResultForwarder implements ResponseCallback {
	final EmailBaseFragment owner;

	RequestResultForwarder(EmailBaseFragment emailbasefragment) {
		owner = emailbasefragment;
	}

	public final void onResult(int i, String s, String s1, int j) {
		EmailBaseFragment.onRequestResult(owner, i, s, s1, j);
	}
}
