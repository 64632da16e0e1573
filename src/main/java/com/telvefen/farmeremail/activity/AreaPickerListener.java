/*
 * When a row in the area popup list is tapped, copies the row's AREANAME into the area view and
 * its AREAID into the activity's areaId, then closes the popup.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class AreaPickerListener implements AdapterView.OnItemClickListener {

	final FarmingSendQuestActivity activity;

	AreaPickerListener(FarmingSendQuestActivity farmingSendQuestActivity) {
		this.activity = farmingSendQuestActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			JSONObject jbo = (JSONObject) activity.areaAdapter.getItem(position);
			activity.areaView.setText(jbo.getString("AREANAME"));
			activity.areaId = jbo.getString("AREAID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The popup is closed even if reading either key threw.
		activity.popupWindow.dismiss();
	}
}
