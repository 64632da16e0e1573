package com.telvefen.farmeremail.activity;

import android.view.View;

import com.telvefen.farmeremail.R;

/**
 * Maps the five tabs to indexes 0 to 4. switchTab and highlightTab must get the same index.
 */
final class MainTabClickListener implements View.OnClickListener {

	final FragmentMainActivity activity;

	MainTabClickListener(FragmentMainActivity fragmentMainActivity) {
		this.activity = fragmentMainActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_tabHome :
				FragmentMainActivity.switchTab(activity, 0);
				FragmentMainActivity.highlightTab(activity, 0);
				break;

			case R.id.main_tabGovInfo :
				FragmentMainActivity.switchTab(activity, 1);
				FragmentMainActivity.highlightTab(activity, 1);
				break;

			case R.id.main_tabAddressBook :
				FragmentMainActivity.switchTab(activity, 2);
				FragmentMainActivity.highlightTab(activity, 2);
				break;

			case R.id.main_tabInbox :
				FragmentMainActivity.switchTab(activity, 3);
				FragmentMainActivity.highlightTab(activity, 3);
				break;

			case R.id.main_tabSettings :
				FragmentMainActivity.switchTab(activity, 4);
				FragmentMainActivity.highlightTab(activity, 4);
				break;
		}
	}
}
