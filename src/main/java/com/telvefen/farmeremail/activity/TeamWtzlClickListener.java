/*
 * Opens the detail screen for a tapped question row and passes its ID as the QID extra.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class TeamWtzlClickListener implements AdapterView.OnItemClickListener {

	final FarmingTeamActivity activity;

	TeamWtzlClickListener(FarmingTeamActivity farmingTeamActivity) {
		this.activity = farmingTeamActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, FarmingWtzlDetailActivity.class);
		JSONObject json = (JSONObject) activity.askAdapter.getItem(position);
		try {
			intent.putExtra("QID", json.getString("ID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The screen starts even when the row lacks ID; then no QID extra is set.
		activity.startActivity(intent);
	}
}
