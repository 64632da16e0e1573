/*
 * Requests the next page of questions, but only when the list has rows and loaded is set.
 */
package com.telvefen.farmeremail.activity;

final class TeamLoadMoreListener implements OnLoadMoreListener {

	final FarmingTeamActivity activity;

	TeamLoadMoreListener(FarmingTeamActivity farmingTeamActivity) {
		this.activity = farmingTeamActivity;
	}

	@Override
	public boolean loadMore(boolean fromEmpty) {
		if (activity.askAdapter == null || activity.askAdapter.getCount() <= 0)
			return false;
		// number of pages of 10 already loaded
		int lastId = activity.askAdapter.getCount() / 10;
		// Rounds a partial page up: 25 rows give 3 pages, so page 4 is requested.
		if (activity.askAdapter.getCount() % 10 > 0)
			lastId++;
		if (activity.loaded) {
			FarmingTeamActivity.requestPage(activity, lastId + 1);
			return true;
		} else
			return false;
	}
}
