/*
 * Handles the chat SDK login result for the push receiver. On success it registers the receiver's
 * listeners, marks the receiver as listening and not in the foreground, and clears the connection
 * state. On failure it only clears the listening flag.
 */
package com.telvefen.farmeremail.im;

import android.util.Log;

import com.selrilin.sdk.utils.CMChatListener.OnCMListener;

final class LoginCallback implements OnCMListener {
	final PushMessageReceiver owner;

	LoginCallback(PushMessageReceiver receiver) {
		owner = receiver;
	}

	public final void onFailed(String s) {
		PushMessageReceiver.listening = false;
	}

	public final void onSuccess() {
		Log.d("工作圈 后台运行服务---》", "登录成功");
		// The listeners are registered before the listening flag is set.
		owner.registerListeners();
		PushMessageReceiver.listening = true;
		PushMessageReceiver.foreground = false;
		owner.updateConnectionState(false, "");
	}
}
