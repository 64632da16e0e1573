package com.telvefen.farmeremail.activity;

import android.support.v4.view.bb;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.telvefen.farmeremail.R;

final class TeamTabPageChangeListener implements bb {

	final FarmingTeamActivity activity;

	TeamTabPageChangeListener(FarmingTeamActivity farmingTeamActivity) {
		this.activity = farmingTeamActivity;
	}

	@Override
	public void a(int page) {
		// The animation starts from the old tab's offset, so selectedTab may change only after the
		// animation is built. Example: with tabWidth 120, going from tab 0 to tab 2 slides from 0
		// to 240.
		Animation animation = new TranslateAnimation(activity.tabWidth
				* activity.selectedTab, activity.tabWidth * page, 0, 0);
		activity.selectedTab = page;
		animation.setFillAfter(true);
		animation.setDuration(50);
		activity.cursor.startAnimation(animation);
		// Text colours follow pager.b(), not the page argument.
		int selected = activity.pager.b();
		for (int i = 0; i < activity.tabIndicator.getChildCount(); i++) {
			if (i != selected)
				((TextView) activity.tabIndicator.getChildAt(i))
						.setTextColor(activity.getResources().getColor(
								R.color.fam_blue));
			else
				((TextView) activity.tabIndicator.getChildAt(i))
						.setTextColor(activity.getResources().getColor(
								R.color.white));
		}
		// Each page loads its data once, only while its adapter is still null.
		switch (activity.pager.b()) {
			case 0 :
				if (activity.teamAdapter == null)
					activity.loadTeams();
				break;

			case 1 :
				if (activity.askAdapter == null)
					FarmingTeamActivity.loadPage(activity, 1);
				break;
		}
	}

	@Override
	public void a(int position, float offset) {
	}

	@Override
	public void b(int state) {
	}
}
