/*
 * Runs the contact search when the keyboard's search action fires. A non-blank query clears the
 * list, resets paging to page 1, reloads the users and hides the keyboard; a blank one only shows
 * a toast.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class WorkContactEditorActionListener implements TextView.OnEditorActionListener {
	final WorkContactActivity activity;

	WorkContactEditorActionListener(WorkContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			activity.userName = activity.searchEdit.getText().toString().trim();
			// trim() never returns null, so the length test alone decides, and a query of only
			// spaces counts as empty.
			if (activity.userName != null && activity.userName.length() > 0) {

				activity.listView.setAdapter(null);
				activity.pageIndex = "1";
				WorkContactActivity.resetUserAdapter(activity);
				WorkContactActivity.loadUserList(activity, "1");
				((InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				activity.showToast2("搜索内容不能为空");
			}
			return true;
		}
		return false;
	}
}
