/*
 * Slides an indicator image under a pager's tabs when a page is selected, reading and updating the
 * current page and tab width kept on IndicatorPagerAdapter.
 */
package com.telvefen.farmeremail.adapter;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class IndicatorPageListener implements ViewPager.OnPageChangeListener {
	IndicatorPagerAdapter adapter = null;
	
	// Slides the indicator from the current page to the selected one
	public final void onPageSelected(int index) {
		// The offsets are computed before currentPage is overwritten; with a width of 120, going
		// from page 0 to page 2 animates 0 to 240, and fillAfter keeps it there.
		Animation animation = new TranslateAnimation(adapter.itemWidth * adapter.currentPage, adapter.itemWidth * index, 0, 0);
		adapter.currentPage = index;
		animation.setFillAfter(true);
		
		animation.setDuration(50);
		adapter.indicator.startAnimation(animation);
	}

	public final void onPageScrolled(int index, float value, int offsetPixels) {
	}

	public final void onPageScrollStateChanged(int value) {
	}
	
}
