/*
 * Opens FarmingWtzlDetailActivity for a tapped row of FarmingMyAskActivity's list, passing the
 * row's ID as the QID extra.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class FarmingMyAskItemClickListener implements AdapterView.OnItemClickListener {
	final FarmingMyAskActivity activity;

	FarmingMyAskItemClickListener(FarmingMyAskActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		Intent localIntent = new Intent(this.activity,FarmingWtzlDetailActivity.class);
		JSONObject localJSONObject = (JSONObject) this.activity.adapter
				.getItem(paramInt);
		try {
			localIntent.putExtra("QID", localJSONObject.getString("ID"));
		} catch (JSONException localJSONException) {
			// A row without ID still opens the detail screen, just with no QID extra.
			localJSONException.printStackTrace();
		}
		this.activity.startActivity(localIntent);
	}
}
