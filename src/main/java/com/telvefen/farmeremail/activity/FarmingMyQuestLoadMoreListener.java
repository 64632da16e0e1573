/*
 * Asks FarmingMyQuestActivity for the next page when its list wants more rows, counting ten rows
 * per page.
 */
package com.telvefen.farmeremail.activity;

import android.widget.ListAdapter;

final class FarmingMyQuestLoadMoreListener implements OnLoadMoreListener {
	final FarmingMyQuestActivity activity;

	FarmingMyQuestLoadMoreListener(FarmingMyQuestActivity activity) {
		this.activity = activity;
	}

	public final boolean loadMore(boolean paramBoolean) {
		ListAdapter localListAdapter = this.activity.listView.getAdapter();
		if ((localListAdapter != null) && (localListAdapter.getCount() >= 10)) {
			// Rows are rounded up to whole pages; for example, 20 rows give 2 and page 3 is
			// requested. hasMore is then cleared, so repeat calls send nothing.
			int i = localListAdapter.getCount() / 10;
			if (localListAdapter.getCount() % 10 > 0)
				i++;
			if (this.activity.hasMore) {
				this.activity.listView.hideLoadingViews();
				FarmingMyQuestActivity.requestPage(this.activity, i + 1);
				FarmingMyQuestActivity.clearHasMore(this.activity);
				return true;
			}
		}
		return false;
	}
}
