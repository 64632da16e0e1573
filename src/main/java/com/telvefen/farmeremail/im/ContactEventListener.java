/*
 * Receives contact events from the chat SDK for the push receiver. Every callback has an empty
 * body, so added, agreed, deleted, updated, invited and refused contacts cause no action.
 */
package com.telvefen.farmeremail.im;

import com.selrilin.sdk.utils.CMContactListener;

final class ContactEventListener implements CMContactListener {
	final PushMessageReceiver owner;

	ContactEventListener(PushMessageReceiver receiver) {
		owner = receiver;
	}

	public final void onContactAdded(String s) {
	}

	public final void onContactAgreed(String s) {
	}

	public final void onContactDeleted(String s) {
	}

	public final void onContactInfoUpdated(String s, String s1, String s2) {
	}

	public final void onContactInvited(String s, String s1) {
	}

	public final void onContactRefused(String s) {
	}
}
