/*
 * Opens the detail screen for a tapped work-log row, passing that entry's JSON string as
 * "Jsonobject".
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class WorkLogItemClickListener implements AdapterView.OnItemClickListener {
	final WorkLogActivity activity;

	WorkLogItemClickListener(WorkLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		if (activity.blogAdapter != null) {
			// List positions include header rows, so the header count is subtracted to get the
			// adapter index. For example, with one header, list row 3 is adapter row 2.
			int position = i - activity.listView.getHeaderViewsCount();
			JSONObject object = activity.blogAdapter.getJsonObject(position);
			Intent it = new Intent(activity, WorkLogInfoActivity.class);
			it.putExtra("Jsonobject", object.toString());
			activity.startActivity(it);
		}
	}
}
