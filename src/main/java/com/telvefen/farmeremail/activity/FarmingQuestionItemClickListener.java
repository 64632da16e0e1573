/*
 * Opens the question detail screen for a tapped row of FarmingQuestionActivity, picking the
 * adapter that matches the list being shown.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class FarmingQuestionItemClickListener implements
		AdapterView.OnItemClickListener {
	final FarmingQuestionActivity activity;

	FarmingQuestionItemClickListener(FarmingQuestionActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		Intent localIntent = new Intent(this.activity,FarmingQuestionDetailActivity.class);
		JSONObject localJSONObject = null;
		// Non-empty search text means the list shows searchAdapter, so the row position is looked
		// up there; empty text uses defaultAdapter. The untrimmed text is what is checked here.
		if (this.activity.searchBox.getText().toString().length() > 0)
			localJSONObject = (JSONObject) this.activity.searchAdapter
					.getItem(paramInt);
		else
			localJSONObject = (JSONObject) this.activity.defaultAdapter
					.getItem(paramInt);
		try {
			localIntent.putExtra("QID", localJSONObject.getString("ID"));
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		this.activity.startActivity(localIntent);
	}
}
