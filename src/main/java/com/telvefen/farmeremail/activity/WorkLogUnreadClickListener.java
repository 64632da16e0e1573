/*
 * Opens WorkLogUnReadActivity on click, started from the work-log activity it holds.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;

final class WorkLogUnreadClickListener implements View.OnClickListener {
	final WorkLogActivity activity;

	WorkLogUnreadClickListener(WorkLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(activity, WorkLogUnReadActivity.class));
	}
}
