/*
 * When SearchActivity2's search input gains focus, it passes the view to the activity's onClick,
 * so focusing and tapping take one path. Losing focus does nothing.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

/**
 * Focusing the search input opens the history panel, as a tap on it does.
 */
final class SearchFocusChangeListener implements View.OnFocusChangeListener {
	final SearchActivity2 activity;

	SearchFocusChangeListener(SearchActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.onClick(v);
		}
	}
}
