/*
 * Handles the search key on the address book's search box. Empty text shows a toast; otherwise it
 * may reload the current group filtered by the typed text. Every search-key press then sets the
 * clear button's tag, hides the keyboard and consumes the event.
 */
package com.telvefen.farmeremail.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class AddressBookEditorListener implements TextView.OnEditorActionListener {

	final AddressBookActivity activity;

	AddressBookEditorListener(AddressBookActivity addressBookActivity) {
		this.activity = addressBookActivity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String lastTag = "";
			String searchText = activity.searchEdit.getText().toString();
			if (searchText == null || searchText.length() <= 0)
				activity.showToast2("搜索用户名不能为空！");
			else {
				// A search runs only below the top area (more than one breadcrumb entry) and the clear
				// button is visible.
				if (activity.breadcrumbLayout.getChildCount() > 1
						&& activity.clearButton.getVisibility() == View.VISIBLE) {
					// lastTag stays "" unless this branch runs, so the clear button's tag is empty
					// whenever no search was made.
					lastTag = activity.getSearchTag();
					activity.container.removeAllViews();
					activity.loadGroup(lastTag, -1, searchText);
				}
			}
			activity.clearButton.setTag(lastTag);
			activity.hideKeyboard();
			return true;
		}
		// Other editor actions return false, so they are left to the default handling.
		return false;
	}
}
