/*
 * Calls the photo adapter's requestLoad only when scrolling comes to rest in the idle state.
 * Flinging and touch scrolling trigger nothing, and onScroll is left empty.
 */
package com.telvefen.farmeremail.activity;

import android.widget.AbsListView;

final class SelectPhotoScrollListener implements AbsListView.OnScrollListener {
	final SelectPhotoActivity activity;

	SelectPhotoScrollListener(SelectPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public final void onScrollStateChanged(AbsListView v, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.photoAdapter.requestLoad();
		}
	}
}
