/*
 * Handler bound to a given looper that forwards each message to the receiver's current callback,
 * if one is set, while holding that callback's lock.
 */
package com.telvefen.farmeremail.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UiMessageHandler extends Handler {
	final PushMessageReceiver owner;

	UiMessageHandler(PushMessageReceiver receiver, Looper looper) {
		super(looper);
		owner = receiver;
	}

	public final void handleMessage(Message message) {
		// The callback is read once into a local, so the same object is null-checked, locked and
		// called.
		MessageCallback callback = owner.callback;
		if (callback != null) {
			synchronized (callback) {
				callback.handle(message);
			}
		}
	}
}
