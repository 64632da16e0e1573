/*
 * Opens FarmingQuestionDetailActivity for the tapped row of FarmingMyQuestActivity's list, sending
 * the row's ID as the QID extra.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class FarmingMyQuestItemClickListener implements
		AdapterView.OnItemClickListener {
	final FarmingMyQuestActivity activity;

	FarmingMyQuestItemClickListener(FarmingMyQuestActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		Intent localIntent = new Intent(this.activity,FarmingQuestionDetailActivity.class);
		JSONObject localJSONObject = (JSONObject) this.activity.adapter
				.getItem(paramInt);
		try {
			localIntent.putExtra("QID", localJSONObject.getString("ID"));
		} catch (JSONException localJSONException) {
			// If ID is missing, the exception is printed and the detail screen still starts
			// without QID.
			localJSONException.printStackTrace();
		}
		this.activity.startActivity(localIntent);
	}
}
