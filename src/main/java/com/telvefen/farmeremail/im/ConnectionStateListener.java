/*
 * Maps chat SDK connection events onto the receiver's connection state. An account conflict, a
 * deleted account and a disconnect each mark the connection as broken with their own fixed text,
 * and a reconnect clears that state.
 */
package com.telvefen.farmeremail.im;

import com.selrilin.sdk.utils.CMChatListener.OnConnectionListener;

final class ConnectionStateListener implements OnConnectionListener {
	final PushMessageReceiver owner;

	ConnectionStateListener(PushMessageReceiver receiver) {
		owner = receiver;
	}

	public final void onAccountConflict() {
		owner.updateConnectionState(true, "账户异地登录...");
	}

	public final void onAccountDestroyed() {
		owner.updateConnectionState(true, "账户已被删除...");
	}

	public final void onDisConnected() {
		owner.updateConnectionState(true, "服务器连接断开...");
	}

	public final void onReConnected() {
		// The cleared state is paired with an empty text.
		owner.updateConnectionState(false, "");
	}
}
