/*
 * Routes taps on five tabs to the main activity. Each tab id maps to an index from 0 to 4, passed
 * first to switchTab and then to highlightTab. Taps on any other view are ignored.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

import com.telvefen.farmeremail.R;

final class MainTabClickListener implements View.OnClickListener {

	final FragmentMainActivity activity;

	MainTabClickListener(FragmentMainActivity fragmentMainActivity) {
		this.activity = fragmentMainActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_tab :
				activity.switchTab(0);
				activity.highlightTab(0);
				break;

			case R.id.second_tab :
				activity.switchTab(1);
				activity.highlightTab(1);
				break;

			case R.id.third_tab :
				activity.switchTab(2);
				activity.highlightTab(2);
				break;

			case R.id.fourth_tab :
				activity.switchTab(3);
				activity.highlightTab(3);
				break;

			case R.id.fifth_tab :
				activity.switchTab(4);
				activity.highlightTab(4);
				break;
		}
	}
}
