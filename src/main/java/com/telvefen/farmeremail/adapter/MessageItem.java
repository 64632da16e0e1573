/*
 * Per-message check state and MID, kept in MessageListAdapter.items beside each message.
 */
package com.telvefen.farmeremail.adapter;

final class MessageItem {
	final MessageListAdapter adapter;
	int position;
	String mid;
	boolean checked;

	MessageItem(MessageListAdapter adapter) {
		this.adapter = adapter;
		checked = false;
		mid = "";
		position = -1;
	}
}
