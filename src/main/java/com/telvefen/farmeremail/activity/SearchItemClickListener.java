/*
 * Opens the detail screen for a tapped search result, passing the item's MID as ID and the
 * search's typeId as TYPE_ID.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final GovInfoSerachActivity searchActivity;

	SearchItemClickListener(GovInfoSerachActivity paramGovInfoSerachActivity) {
		this.searchActivity = paramGovInfoSerachActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView, View arg2, int paramInt, long arg4) {
		// The position maps straight to the adapter's item. A missing MID key makes getString
		// throw, which is printed, and no screen opens.
		JSONObject localJSONObject = this.searchActivity.adapter.getItemObject(paramInt);
		try {
			Intent localIntent = new Intent(this.searchActivity, GovInfoDetailActivity.class);
			localIntent.putExtra("ID", localJSONObject.getString("MID"));
			localIntent.putExtra("TYPE_ID", this.searchActivity.typeId);
			this.searchActivity.startActivity(localIntent);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}
}
