/*
 * Caches the avatar, title, message, badge and time views of one ConversationAdapter row so
 * recycled rows are rebound without repeated lookups.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * {@link ConversationAdapter}的列表项视图
 */
final class ConversationViewHolder {
	
	final ConversationAdapter adapter;
	
	ConversationViewHolder(ConversationAdapter pAdapter) {
		this.adapter = pAdapter;
	}
	
	/* View引用集 */
	ImageView avatar;
	TextView titleText;
	TextView contentText;
	TextView badgeText;
	TextView timeText;
	
}
