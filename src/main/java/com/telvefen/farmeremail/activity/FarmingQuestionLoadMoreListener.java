/*
 * Requests the next page of FarmingQuestionActivity's list, used for both default and search
 * results, when the list wants more rows.
 */
package com.telvefen.farmeremail.activity;

import android.widget.ListAdapter;

final class FarmingQuestionLoadMoreListener implements OnLoadMoreListener {
	final FarmingQuestionActivity activity;

	FarmingQuestionLoadMoreListener(FarmingQuestionActivity activity) {
		this.activity = activity;
	}

	public final boolean loadMore(boolean paramBoolean) {
		ListAdapter adapter = this.activity.listView.getAdapter();
		if ((adapter != null) && (adapter.getCount() >= 10)) {
			int i = adapter.getCount() / 10;
			adapter.getCount();
			if (adapter.getCount() % 10 > 1)
				i++;
			// With hasMore set, page i + 1 is requested and hasMore cleared, so repeated calls
			// send nothing until it is set again; lists under 10 rows never load more.
			if (this.activity.hasMore) {
				this.activity.listView.hideLoadingViews();
				FarmingQuestionActivity.requestPage(this.activity, i + 1);
				FarmingQuestionActivity.clearHasMore(this.activity);
				return true;
			}
		}
		return false;
	}
}
