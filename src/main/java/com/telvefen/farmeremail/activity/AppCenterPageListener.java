/*
 * Slides the banner indicator horizontally whenever the pager settles on a page, using the page
 * number modulo 3 as the indicator slot; scroll callbacks are ignored.
 */
package com.telvefen.farmeremail.activity;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class AppCenterPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
	final AppCenterActivity activity;

	AppCenterPageListener(AppCenterActivity appcenteractivity)
	{
		activity = appcenteractivity;
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int state, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public final void onPageSelected(int state)
	{
		// Page 4 gives slot 1, so with bannerHeight 60 and currentPage 0 the indicator moves from
		// x=0 to x=60.
		int i = state % 3;
		Animation animation = new TranslateAnimation(
				activity.bannerHeight * activity.currentPage,
				activity.bannerHeight * i, 0F, 0F);
		// Updated only after the animation is built, because the start point must come from the
		// previous slot.
		activity.currentPage = i;
		animation.setFillAfter(true);
		animation.setDuration(50L);
		activity.bannerIndicator.startAnimation(animation);
	}
}
