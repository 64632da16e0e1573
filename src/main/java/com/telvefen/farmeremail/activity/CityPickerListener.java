/*
 * Moves AreaSelectActivity's picker down one level. It stores the city so the district label can
 * name it, switches activePicker to the district picker, and asks for the area list under the
 * city's id.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.zxing.view.AreaItem;
import com.telvefen.farmeremail.zxing.view.OnItemSelectedListener;

/**
 * A city was picked: its districts are loaded into the district picker.
 */
final class CityPickerListener implements OnItemSelectedListener {
	final AreaSelectActivity activity;

	CityPickerListener(AreaSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AreaItem item) {
		activity.selectedCity = item;
		activity.activePicker = activity.districtPicker;
		activity.requestAreaList(item.id);
	}
}
