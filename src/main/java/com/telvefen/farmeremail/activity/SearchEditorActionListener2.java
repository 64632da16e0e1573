/*
 * Runs a government info search when the keyboard's search action fires. It resets paging and the
 * result list, then requests page 1 of 10 with the current typeId and the trimmed keyword.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
	final GovInfoSerachActivity searchActivity;

	SearchEditorActionListener2(GovInfoSerachActivity paramGovInfoSerachActivity) {
		this.searchActivity = paramGovInfoSerachActivity;
	}

	@Override
	public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent) {
		boolean bool = false;
		// 3 is EditorInfo.IME_ACTION_SEARCH, the only action consumed. The soft keyboard is
		// toggled after both the search and the empty-input toast.
		if (paramInt == 3) {
			bool = true;
			this.searchActivity.keyword = this.searchActivity.searchEdit.getText()
					.toString().trim();
			if ((this.searchActivity.keyword != null)
					&& (this.searchActivity.keyword.length() > 0)) {
				// startPage returns to 1 before loading so the load-more listener counts from the
				// first page.
				this.searchActivity.startPage = "1";
				GovInfoSerachActivity.clearAdapter(this.searchActivity);
				this.searchActivity.resultList.setAdapter(null);
				GovInfoSerachActivity.loadSearchList(this.searchActivity, "1","10",
						this.searchActivity.typeId, this.searchActivity.keyword);
			} else {
				this.searchActivity.showToast2("搜索内容不能为空");
			}
			((InputMethodManager)this.searchActivity.getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 2);
		}
		return bool;
	}
}
