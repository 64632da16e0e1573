/*
 * Caches a message row's checkbox and its title, time, status and sender views, looked up once
 * when MessageListAdapter inflates the row.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

final class MessageViewHolder {
	final MessageListAdapter adapter;

	TextView titleView;
	TextView timeView;
	CheckBox checkBox;
	TextView statusView;
	TextView senderView;

	MessageViewHolder(MessageListAdapter adapter) {
		this.adapter = adapter;
		titleView = null;
		timeView = null;
		checkBox = null;
		statusView = null;
		senderView = null;
	}
}
