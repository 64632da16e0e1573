/*
 * Asks for the next contact page by counting pages already held at 10 per page, rounding up, and
 * requesting the one after.
 */
package com.telvefen.farmeremail.activity;

final class WorkContactLoadMoreListener implements OnLoadMoreListener {
	final WorkContactActivity activity;

	WorkContactLoadMoreListener(WorkContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean loadMore(boolean isSpaceFilled) {
		if (activity.userAdapter != null) {
			int per = 10;
			int pages = activity.userAdapter.getCount() / per;
			// For example, 23 users gives 2 + 1 = 3 pages held, so page 4 is requested and further
			// loading is disabled.
			pages += (activity.userAdapter.getCount() % per) > 0 ? 1 : 0;
			if (activity.hasMoreData) {
				activity.listView.showLoadingFooter();
				pages++;
				WorkContactActivity.loadUserList(activity, String.valueOf(pages));
				WorkContactActivity.disableLoadMore(activity);
				return true;
			}
		}
		return false;
	}
}
