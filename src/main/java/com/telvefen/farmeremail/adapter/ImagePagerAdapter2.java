/*
 * Pages through a fixed list of prebuilt views. A page's view is added to the ViewPager when it is
 * instantiated and removed when it is destroyed.
 */
package com.telvefen.farmeremail.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * ViewPager页面适配器
 */
public final class ImagePagerAdapter2 extends PagerAdapter {
	private List views;

	public ImagePagerAdapter2(final List views) {
		this.views = views;
	}

	@Override
	public final Object instantiateItem(final View container, final int position) {
		((ViewPager) container).addView((View) views.get(position));

		// The view itself serves as the page key, which is why isViewFromObject compares by
		// identity.
		return views.get(position);
	}

	@Override
	public final void destroyItem(final View container, final int position, final Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}

	@Override
	public final boolean isViewFromObject(final View arg0, final Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public final int getCount() {
		return views.size();
	}

	@Override
	public final int getItemPosition(final Object object) {
		// Delegates to PagerAdapter, which reports positions as unchanged, so replacing views in
		// the list does not rebuild pages already shown.
		return super.getItemPosition(object);
	}
}
