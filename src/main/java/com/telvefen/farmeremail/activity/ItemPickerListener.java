/*
 * When a row in the type popup list is tapped, shows its NAME in the type view, stores its ID as
 * typeId and closes the popup.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class ItemPickerListener implements AdapterView.OnItemClickListener {

	final FarmingSendQuestActivity activity;

	ItemPickerListener(FarmingSendQuestActivity farmingSendQuestActivity) {
		this.activity = farmingSendQuestActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			JSONObject jbo = (JSONObject) activity.typeAdapter.getItem(position);
			activity.typeView.setText(jbo.getString("NAME"));
			activity.typeId = jbo.getString("ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The popup closes even if reading NAME or ID threw.
		activity.popupWindow.dismiss();
	}
}
