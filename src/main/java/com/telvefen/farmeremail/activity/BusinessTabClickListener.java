/*
 * Each tab gets its own instance holding its index, and a click moves the pager to that page.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

final class BusinessTabClickListener implements android.view.View.OnClickListener {
	final BusinessActivity activity;

	private int tabIndex;

	public BusinessTabClickListener(BusinessActivity businessActivity, int i) {
		tabIndex = 0;
		activity = businessActivity;
		// This overwrites the 0 set just above, so the stored index is always the constructor
		// argument.
		tabIndex = i;
	}

	@Override
	public final void onClick(View view) {
		activity.viewPager.setCurrentItem(tabIndex);
	}
}
