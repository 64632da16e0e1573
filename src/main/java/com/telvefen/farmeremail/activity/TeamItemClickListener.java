/*
 * Opens the expert screen for a tapped team row and passes the row's NAME as TITLE and its ID as
 * TEAMID. A null row does nothing, and a row missing either key is logged and the screen is not
 * started.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class TeamItemClickListener implements AdapterView.OnItemClickListener {

	final FarmingTeamActivity activity;

	TeamItemClickListener(FarmingTeamActivity farmingTeamActivity) {
		this.activity = farmingTeamActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JSONObject json = (JSONObject) activity.teamAdapter.getItem(position);
		if (json != null) {
			Intent intent = new Intent(activity, FarmingExpertActivity.class);
			try {
				intent.putExtra("TITLE", json.getString("NAME"));
				intent.putExtra("TEAMID", json.getString("ID"));
				activity.startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
