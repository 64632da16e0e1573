/*
 * Handles the search key on SearchActivity's input. A trimmed, non-blank keyword is saved through
 * SearchActivity.addHistory, the history panel is hidden and SearchActivity.selectTab reruns the
 * current tab. A blank keyword only shows a toast.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The keyboard's search key: a non-blank keyword goes into the history, the history panel closes
 * and the current tab searches again.
 */
final class SearchInputActionListener implements TextView.OnEditorActionListener {
	final SearchActivity activity;

	SearchInputActionListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String keyword = activity.searchInput.getText().toString().trim();
			// Whitespace-only input counts as blank because the text is trimmed first. In both
			// branches the soft keyboard is toggled afterwards, which closes it.
			if (keyword.length() <= 0) {
				activity.showToast2("搜索内容不能为空");
			} else {
				SearchActivity.addHistory(activity, keyword);
				activity.searchPanel.setVisibility(View.GONE);
				SearchActivity.selectTab(activity, activity.currentIndex);
			}
			((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 2);
			return true;
		}
		return false;
	}
}
