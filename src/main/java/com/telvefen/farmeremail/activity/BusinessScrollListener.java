/*
 * Shows or hides BusinessActivity's filter panel by comparing the first visible row of each scroll
 * event with the row from the previous event.
 */
package com.telvefen.farmeremail.activity;

import android.widget.AbsListView;

/**
 * 滑动屏幕，获取滚动事件
 *
 */
final class BusinessScrollListener implements AbsListView.OnScrollListener {
	final BusinessActivity activity;

	/**
	 * Starts at 0, so the first event at row 0 shows the panel.
	 */
	int lastScrollPosition;

	BusinessScrollListener(BusinessActivity businessActivity) {
		lastScrollPosition = 0;
		activity = businessActivity;
	}

	@Override
	public final void onScroll(AbsListView l, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Moving toward later items calls hideFilterPanel, back calls showFilterPanel; resting at the
		// top also calls showFilterPanel.
		if (firstVisibleItem > lastScrollPosition) {
			activity.hideFilterPanel();
		} else if (firstVisibleItem < lastScrollPosition) {
			activity.showFilterPanel();
		} else if (firstVisibleItem == lastScrollPosition && firstVisibleItem == 0) {
			activity.showFilterPanel();
		}
		// Example: moving from row 3 to 5 hides the panel, and then going to 2 shows it. An
		// unchanged non-zero row does nothing.
		lastScrollPosition = firstVisibleItem;
	}

	@Override
	public final void onScrollStateChanged(AbsListView absslistview, int i) {

	}
}
