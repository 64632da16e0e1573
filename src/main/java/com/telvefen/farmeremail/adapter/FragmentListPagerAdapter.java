package com.telvefen.farmeremail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.q;

import java.util.ArrayList;

public final class FragmentListPagerAdapter extends q {

	private ArrayList fragments;

	public FragmentListPagerAdapter(l fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment a(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int b() {
		return fragments.size();
	}

}
