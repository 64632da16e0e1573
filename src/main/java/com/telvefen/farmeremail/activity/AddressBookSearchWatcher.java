/*
 * Toggles the address book's clear button with the search text. Once the text is emptied, it puts
 * back the view of the group that was being browsed, either from the cached view map or by
 * reloading that group.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class AddressBookSearchWatcher implements TextWatcher {
	final AddressBookActivity activity;

	AddressBookSearchWatcher(AddressBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (activity.searchEdit.getText().toString().length() <= 0) {
			// The clear button's tag carries the browsed group's id, and a null or empty tag
			// restores nothing.
			String groupId = (String) activity.clearButton.getTag();
			activity.clearButton.setVisibility(View.GONE);
			if (groupId != null && groupId.length() > 0) { // 搜索结束后重新定位至当前浏览的组
				View preView = (View) activity.viewMap.get(groupId);
				if (preView != null) { // 队列中存在该视图 加载即可
					preView.startAnimation(activity.fadeIn);
					activity.container.removeAllViews();
					activity.container.addView(preView);
				} else { // 队列中无视图 重新拉取
					// The post-increment hands the current counter value to this request and
					// advances the shared static counter for the next one.
					activity.loadGroup(groupId, AddressBookActivity.requestCounter++, "");
				}
			}

		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

		if (activity.searchEdit.getText().toString().length() > 0) {
			activity.clearButton.setVisibility(View.VISIBLE);
		}
	}
}
