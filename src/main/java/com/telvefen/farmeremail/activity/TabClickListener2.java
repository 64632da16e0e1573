/*
 * Click handler for FragmentMainActivityNew's bottom tabs that maps the clicked view to a tab
 * index and ignores the tab already shown. For tabs other than 0, a logged-out user is sent to
 * LoginActivityNew2 with a request code tied to that tab. Otherwise the tab is selected and its
 * fragment shown.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.config.Prefs;

/**
 * Maps the four tabs to indexes 0 to 3. Tabs 1 to 3 need a login first; they are opened by
 * onActivityResult with request codes 0, 10 and 11.
 */
final class TabClickListener2 implements View.OnClickListener {

	final FragmentMainActivityNew activity;

	TabClickListener2(FragmentMainActivityNew fragmentMainActivityNew) {
		this.activity = fragmentMainActivityNew;
	}

	@Override
	public void onClick(View v) {
		int index = 0;
		int requestCode = 0;
		switch (v.getId()) {
			case R.id.tab_main_account :
				index = 1;
				requestCode = 0;
				break;
			case R.id.tab_main_personmanager :
				index = 2;
				requestCode = 10;
				break;
			case R.id.tab_main_i :
				index = 3;
				requestCode = 11;
				break;
			// Any other view id maps to tab 0, which needs no login.
			default :
				break;
		}
		// The tab already showing stays as it is.
		if (index == activity.currentTab) {
			return;
		}
		if (index != 0 && !Prefs.isLoggedIn()) {
			activity.startActivityForResult(new Intent(activity, LoginActivityNew2.class), requestCode);
			return;
		}
		activity.selectTab(index);
		activity.showFragment(index);
	}
}
