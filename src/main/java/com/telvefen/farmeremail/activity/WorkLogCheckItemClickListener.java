package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class WorkLogCheckItemClickListener implements
		AdapterView.OnItemClickListener {
	final WorkLogCheckActivity activity;

	WorkLogCheckItemClickListener(WorkLogCheckActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every tap selects the item. Only position 1 also writes the chosen index and code into
	 * WorkLogWriteActivity's static fields and opens the contact picker.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.scopeAdapter.setSelected(position);
		activity.scopeAdapter.notifyDataSetChanged();
		if (position == 1) {
			WorkLogWriteActivity.titleText = "部分可见(选中的朋友可见)";
			WorkLogWriteActivity.uploadCount = activity.scopeAdapter
					.getSelected();
			WorkLogWriteActivity.visibilityType = activity.scopeAdapter
					.getSelectedCode();
			Intent it = new Intent(activity, WorkContactActivity.class);
			activity.startActivity(it);
		}
	}
}
