/*
 * Pager adapter with one page per given view. The constructor puts a ListView over the matching
 * AreaAdapter into each page. Taps reach the context as Area objects, so the context must
 * implement OnAreaSelectedListener. While paging, the pager only adds and removes these prebuilt
 * views and never rebuilds them.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvefen.farmeremail.bean.Area;

import java.util.ArrayList;

/**
 * The two pages of an area popup (the upper and the lower level): each page shows its AreaAdapter
 * in a list, and a tapped area goes to the screen's onAreaSelected.
 */
public final class AreaPagerAdapter extends PagerAdapter {

	/**
	 * The screen that opened the popup.
	 */
	public interface OnAreaSelectedListener {
		void onAreaSelected(Area area);
	}

	private final OnAreaSelectedListener listener;
	private final ArrayList<View> views;
	private final ArrayList<AreaAdapter> adapters;

	public AreaPagerAdapter(Context context, ArrayList<View> views, ArrayList<AreaAdapter> adapters) {
		// The cast throws ClassCastException when the context does not implement the listener.
		this.listener = (OnAreaSelectedListener) context;
		this.views = views;
		this.adapters = adapters;
		// views and adapters are paired by index, so adapters needs at least as many entries as
		// views.
		for (int i = 0; i < views.size(); i++) {
			// A final local per iteration, so each anonymous click listener keeps its own page's
			// adapter.
			final AreaAdapter adapter = adapters.get(i);
			ListView list = new ListView(context);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getItem's result is cast to Area, so the adapter's items must be Area
					// objects.
					listener.onAreaSelected((Area) adapter.getItem(position));
				}
			});
			((ViewGroup) views.get(i)).addView(list);
		}
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		// The page view itself is the key object, which is why isViewFromObject can compare by
		// identity.
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return views.size();
	}
}
