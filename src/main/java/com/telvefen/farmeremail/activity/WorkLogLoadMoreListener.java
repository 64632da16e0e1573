/*
 * Requests the next work-log page of 10 at the activity's current pageNumber when hasMore is set,
 * and returns whether a load began.
 */
package com.telvefen.farmeremail.activity;

final class WorkLogLoadMoreListener implements OnLoadMoreListener {
	final WorkLogActivity activity;

	WorkLogLoadMoreListener(WorkLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean loadMore(boolean isSpaceFilled) {
		if (activity.hasMore) {
			WorkLogActivity.loadPage(activity, String.valueOf(activity.pageNumber), "10");
			return true;
		}
		return false;
	}
}
