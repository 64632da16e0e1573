/*
 * Runs a question search when the keyboard's search action is pressed in FarmingQuestionActivity's
 * search box.
 */
package com.telvefen.farmeremail.activity;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class FarmingQuestionEditorActionListener implements TextView.OnEditorActionListener {
	final FarmingQuestionActivity activity;

	FarmingQuestionEditorActionListener(FarmingQuestionActivity activity) {
		this.activity = activity;
	}

	public final boolean onEditorAction(TextView paramTextView, int paramInt,
			KeyEvent paramKeyEvent) {
		// 3 is EditorInfo.IME_ACTION_SEARCH; other actions return false and keep default handling.
		if (paramInt == 3) {
			String str = this.activity.searchBox.getText().toString().trim();
			InputMethodManager localInputMethodManager = (InputMethodManager) this.activity
					.getSystemService("input_method");
			// Blank or whitespace-only text shows a toast and sends nothing. Otherwise the list is
			// cleared, the search adapter dropped, page 1 requested and the keyboard toggled.
			if ((str == null) || (str.length() <= 0)) {
				this.activity.showToast2("搜索内容不能为空");
			} else {
				this.activity.listView.setAdapter(null);
				FarmingQuestionActivity.clearSearchAdapter(this.activity);
				FarmingQuestionActivity.requestPage(this.activity, 1);
				localInputMethodManager.toggleSoftInput(0, 2);
			}
			return true;
		}
		return false;
	}
}
