package com.telvefen.farmeremail.activity;

import android.view.View;

/**
 * Each tab keeps its own page index and passes it to pager.setCurrentItem.
 */
final class TeamTabClickListener implements View.OnClickListener {

	final FarmingTeamActivity activity;
	private int index = 0;

	public TeamTabClickListener(FarmingTeamActivity farmingTeamActivity, int i) {
		this.activity = farmingTeamActivity;
		index = i;
	}

	@Override
	public void onClick(View v) {
		activity.pager.setCurrentItem(index);
	}
}
