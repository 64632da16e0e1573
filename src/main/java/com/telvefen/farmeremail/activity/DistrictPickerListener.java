/*
 * Last step of AreaSelectActivity's city picker. It stores the district, drops the town and
 * village chosen under any earlier district, and rewrites the city and town labels.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.zxing.view.AreaItem;
import com.telvefen.farmeremail.zxing.view.OnItemSelectedListener;

/**
 * A district was picked: the city and district are shown on the label, and any town and village picked before are dropped.
 */
final class DistrictPickerListener implements OnItemSelectedListener {
	final AreaSelectActivity activity;

	DistrictPickerListener(AreaSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AreaItem item) {
		activity.selectedDistrict = item;
		activity.selectedTown = null;
		activity.selectedVillage = null;
		activity.cityLabel.setText(activity.selectedCity.name + " " + item.name);
		activity.townLabel.setText("");
		// Called after town and village are cleared, so the confirm button is judged on the new,
		// still incomplete choice.
		activity.updateConfirmButton();
	}
}
