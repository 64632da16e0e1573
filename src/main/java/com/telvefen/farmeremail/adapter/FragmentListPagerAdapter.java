/*
 * Supplies pages to a ViewPager from a list of fragments: the count is the list size and page i is
 * the fragment at index i, managed through the given FragmentManager.
 */
package com.telvefen.farmeremail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class FragmentListPagerAdapter extends FragmentPagerAdapter {

	private ArrayList fragments;

	public FragmentListPagerAdapter(FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
