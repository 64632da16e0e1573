/*
 * Opens the detail screen for a government info item tapped in whichever tab the view pager shows.
 * It picks that tab's adapter by page index and passes the item's MID and the current type id.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class GovInfoItemClickListener implements AdapterView.OnItemClickListener {
	final GovInfoActivity activity;

	GovInfoItemClickListener(GovInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject json = null;
		// Pages 0 to 8 map to adapter0 through adapter8. A page whose adapter is still null, or
		// any other index, leaves json null, and the tap is ignored.
		switch (this.activity.viewPager.getCurrentItem()) {
			case 0:
				if (activity.adapter0 != null) {
					json = activity.adapter0.getItemObject(position);
				}
				break;
			case 1:
				if (activity.adapter1 != null) {
					json = activity.adapter1.getItemObject(position);
				}
				break;
			case 2:
				if (activity.adapter2 != null) {
					json = activity.adapter2.getItemObject(position);
				}
				break;
			case 3:
				if (activity.adapter3 != null) {
					json = activity.adapter3.getItemObject(position);
				}
				break;
			case 4:
				if (activity.adapter4 != null) {
					json = activity.adapter4.getItemObject(position);
				}
				break;
			case 5:
				if (activity.adapter5 != null) {
					json = activity.adapter5.getItemObject(position);
				}
				break;
			case 6:
				if (activity.adapter6 != null) {
					json = activity.adapter6.getItemObject(position);
				}
				break;
			case 7:
				if (activity.adapter7 != null) {
					json = activity.adapter7.getItemObject(position);
				}
				break;
			case 8:
				if (activity.adapter8 != null) {
					json = activity.adapter8.getItemObject(position);
				}
				break;
		}
		if (json != null) {
			// A missing MID key makes getString throw JSONException, which is printed, and no
			// screen opens.
			try {
				Intent intent = new Intent(activity, GovInfoDetailActivity.class);
				intent.putExtra("ID", json.getString("MID"));
				intent.putExtra("TYPE_ID", activity.getCurrentTypeId());//传递当前分类ID
				activity.startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
