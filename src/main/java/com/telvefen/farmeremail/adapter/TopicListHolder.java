/*
 * Caches the five text views of one topic_list_item row so TopicListAdapter2 can refill a recycled
 * view without searching the layout.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.TextView;

/**
 * ListView项的管理类
 */
final class TopicListHolder {

	/** 标题 */
	TextView title = null;
	/** 发布时间 */
	TextView date = null;
	/** 所属班组 */
	TextView team = null;
	/** 回复数 */
	TextView replyCount = null;
	/** 浏览数 */
	TextView viewCount = null;

	final TopicListAdapter2 adapter;

	TopicListHolder(TopicListAdapter2 adapter) {
		this.adapter = adapter;
	}
}
