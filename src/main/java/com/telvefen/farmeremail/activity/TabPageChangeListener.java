/*
 * Keeps CompleteUserDataActivity's two level panels in step with its ViewPager. On each page
 * change page 0 selects the first panel and page 1 the second, and any other page clears both; the
 * scroll callbacks do nothing.
 */
package com.telvefen.farmeremail.activity;

import android.support.v4.view.ViewPager;

/**
 * Marks the area popup's level tab that belongs to the page shown as selected.
 */
final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final CompleteUserDataActivity activity;

	TabPageChangeListener(CompleteUserDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int page) {
		activity.levelOnePanel.setSelected(page == 0);
		activity.levelTwoPanel.setSelected(page == 1);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
