/*
 * Loads the next page of work log replies when the reply list asks for more, with pages of 10.
 */
package com.telvefen.farmeremail.activity;

import android.util.Log;

import org.json.JSONException;

final class WorkLogReplyLoadMoreListener implements OnLoadMoreListener {
	final WorkLogReplyActivity activity;

	/**
	 * 加载更多
	 */
	WorkLogReplyLoadMoreListener(WorkLogReplyActivity workLogReplyActivity) {
		activity = workLogReplyActivity;
	}

	@Override
	public final boolean loadMore(boolean first) {
		Log.i("info", "replayCount: " + activity.serverReplyCount);
		Log.i("info", "page: " + activity.pageIndex);
		Log.i("info", "adapter: " + activity.replyAdapter.getCount());
		
		// Example: pageIndex 1, serverReplyCount 23, 10 rows loads page 2. With 8 rows it returns
		// false.
		if(activity.pageIndex * 10 < activity.serverReplyCount){
			if(activity.pageIndex * 10 == activity.replyAdapter.getCount()){
				Log.i("info", "----");
				try {
					// Arguments run left to right, so a missing ID throws before pageIndex is
					// incremented. The method still returns true.
					activity.loadReplies(activity.workLogJson.getString("ID"), String.valueOf(++ activity.pageIndex), "10");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return true;
			}
		}
		return false;
	}
}
