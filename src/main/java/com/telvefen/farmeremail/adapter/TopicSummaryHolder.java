/*
 * Caches the text views of one topic summary row so TopicSummaryAdapter can refill a recycled view
 * without calling findViewById again.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.TextView;

/**
 * 话题摘要列表项的视图管理类
 *
 */
final class TopicSummaryHolder {

	/**标题*/
	TextView title = null;
	/**班组名*/
	TextView teamName = null;
	/**发布日期*/
	TextView date = null;
	/**回复数*/
	TextView replyCount = null;
	/**浏览数*/
	TextView viewCount = null;
	
	final TopicSummaryAdapter adapter;
	
	TopicSummaryHolder(TopicSummaryAdapter adapter) {
		
		this.adapter = adapter;
	}
}
