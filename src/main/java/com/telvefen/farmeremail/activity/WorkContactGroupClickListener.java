/*
 * Opens the contact picker for the tapped group as a work-contact pick with area "-1". When
 * getSelectedIds returns a string longer than one character, it shows a toast instead.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class WorkContactGroupClickListener implements
		AdapterView.OnItemClickListener {
	final WorkContactActivity activity;

	WorkContactGroupClickListener(WorkContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		String groupIds = activity.friendAdapter.getSelectedIds();
		// The check tests string length, so an empty or one-character id string still lets the
		// picker open.
		if (groupIds.length() > 1) {
			activity.showToast2("已选择可见群组");
		} else {
			Intent it = new Intent(activity, EmailSelectContactActivity.class);
			it.putExtra("GROUP_ID", activity.friendAdapter.getGroupId(position));
			it.putExtra("AREAID", "-1");
			it.putExtra("WORK_CONTACT", "1");
			it.putExtra("TITLE_FLAG", "上一级");
			activity.startActivity(it);
		}
	}
}
