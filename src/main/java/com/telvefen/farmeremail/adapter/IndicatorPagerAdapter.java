/*
 * Serves a fixed list of prebuilt views as ViewPager pages. It also holds the indicator image,
 * current page and tab width that IndicatorPageListener reads and updates on each page change.
 */
package com.telvefen.farmeremail.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public final class IndicatorPagerAdapter extends PagerAdapter {
	/**
	 * Starts null; the listener dereferences its own adapter field, so that field must point back
	 * here before a page change arrives.
	 */
	public IndicatorPageListener pageChangeListener = null;
	ImageView indicator = null;
	int currentPage = 0;
	int itemWidth = 0;
	
	private List views = null;
	
	public IndicatorPagerAdapter(List views) {
		super();
		this.views = views;
	}
	
	@Override
	public final int getCount() {
		return views.size();
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
	
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		((ViewPager)container).addView((View)views.get(position));
		return views.get(position);
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)views.get(position));
	}
	
	@Override
	public final int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
}
