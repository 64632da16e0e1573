/*
 * Opens the work-log detail screen from a click on a view whose tag holds the entry's adapter
 * position, passing that entry's JSON as "Jsonobject".
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

public final class WorkLogOpenClickListener implements View.OnClickListener {
	final WorkLogActivity activity;

	public WorkLogOpenClickListener(WorkLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.blogAdapter != null) {
			// The tag must be an Integer, or the unboxing fails.
			int position = (Integer) v.getTag();
			JSONObject object = activity.blogAdapter.getJsonObject(position);
			Intent it = new Intent(activity, WorkLogInfoActivity.class);
			it.putExtra("Jsonobject", object.toString());
			activity.startActivity(it);
		}
	}
}
