package com.telvefen.farmeremail.activity;

import android.support.v4.app.Fragment;

/**
 * First tab of the search screens; it holds the keyword last searched.
 */
public class SearchResultFragment extends Fragment {

	String keyword = "";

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
