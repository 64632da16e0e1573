/*
 * Reacts to page changes in the team pager. It slides the cursor from the old tab to the new one,
 * recolours the tab labels, and loads a page's list the first time that page is shown. selectedTab
 * holds the previous page until it is overwritten here, and the animation starts from that value.
 */
package com.telvefen.farmeremail.activity;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.telvefen.farmeremail.R;

final class TeamTabPageChangeListener implements ViewPager.OnPageChangeListener {

	final FarmingTeamActivity activity;

	TeamTabPageChangeListener(FarmingTeamActivity farmingTeamActivity) {
		this.activity = farmingTeamActivity;
	}

	@Override
	public void onPageSelected(int page) {
		// Example: with tabWidth 120, moving from page 0 to 2 slides the cursor from x 0 to 240;
		// fillAfter keeps it there after the 50 ms run.
		Animation animation = new TranslateAnimation(activity.tabWidth
				* activity.selectedTab, activity.tabWidth * page, 0, 0);
		activity.selectedTab = page;
		animation.setFillAfter(true);
		animation.setDuration(50);
		activity.cursor.startAnimation(animation);
		// Text colours follow the pager's current item, not the page argument.
		int selected = activity.pager.getCurrentItem();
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
		// A null adapter means the page's data has not been loaded: page 0 calls loadTeams and
		// page 1 requests page 1.
		switch (activity.pager.getCurrentItem()) {
			case 0 :
				if (activity.teamAdapter == null)
					activity.loadTeams();
				break;

			case 1 :
				if (activity.askAdapter == null)
					FarmingTeamActivity.requestPage(activity, 1);
				break;
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
