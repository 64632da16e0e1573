/*
 * Caches a topic row's title, date, team, reply-count and view-count text views, looked up once
 * when TopicListAdapter inflates the row.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.TextView;

final class TopicViewHolder {
	final TopicListAdapter adapter;

	TextView titleView;
	TextView dateView;
	TextView teamView;
	TextView replyCountView;
	TextView viewCountView;

	TopicViewHolder(TopicListAdapter adapter) {
		this.adapter = adapter;
		titleView = null;
		dateView = null;
		teamView = null;
		replyCountView = null;
		viewCountView = null;
	}
}
