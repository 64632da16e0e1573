/*
 * When a town is picked in AreaSelectActivity, it stores the town as selectedTown and makes
 * villagePicker the active picker. Only then does it request the area list under the town's id.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.zxing.view.AreaItem;
import com.telvefen.farmeremail.zxing.view.OnItemSelectedListener;

/**
 * A town was picked: its villages are loaded into the village picker.
 */
final class TownPickerListener implements OnItemSelectedListener {
	final AreaSelectActivity activity;

	TownPickerListener(AreaSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AreaItem item) {
		activity.selectedTown = item;
		activity.activePicker = activity.villagePicker;
		activity.requestAreaList(item.id);
	}
}
