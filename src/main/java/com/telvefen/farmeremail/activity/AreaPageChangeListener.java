/*
 * ViewPager callback that shows pageOneView only on page 0 and pageTwoView only on page 1, and
 * hides both on any other page; scroll events are ignored.
 */
package com.telvefen.farmeremail.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves the area popup's indicator to the page shown.
 */
final class AreaPageChangeListener implements ViewPager.OnPageChangeListener {
	final RegistActivityNew2 activity;

	AreaPageChangeListener(RegistActivityNew2 activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int page) {
		// INVISIBLE keeps the hidden view's space, so the layout does not shift.
		activity.pageOneView.setVisibility(page == 0 ? View.VISIBLE : View.INVISIBLE);
		activity.pageTwoView.setVisibility(page == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
