package com.telvefen.farmeremail.activity;

import android.support.v4.app.Fragment;

/**
 * Second (type 1) or third (type 2) tab of the search screens; it holds the keyword last searched.
 */
public class SearchTabFragment extends Fragment {

	final int type;
	String keyword = "";

	public SearchTabFragment(int type) {
		this.type = type;
	}

	public void search(String keyword) {
		this.keyword = keyword;
		refresh();
	}

	public void refresh() {
		if (getView() != null) {
			getView().invalidate();
		}
	}
}
