/*
 * Records the chat login outcome in FragmentMainActivityNew.connected: true on success, false on
 * failure. A failure after an earlier success turns the flag off again, and the failure reason is
 * ignored.
 */
package com.telvefen.farmeremail.activity;

import com.selrilin.sdk.utils.CMChatListener;

/**
 * Result of the main frame's chat login; the service tab opens only while connected is true.
 */
final class LoginCallback implements CMChatListener.OnCMListener {

	final FragmentMainActivityNew activity;

	LoginCallback(FragmentMainActivityNew fragmentMainActivityNew) {
		this.activity = fragmentMainActivityNew;
	}

	@Override
	public final void onSuccess() {
		activity.connected = true;
	}

	@Override
	public final void onFailed(String reason) {
		activity.connected = false;
	}
}
