/*
 * Stores the picked village on RegistActivityNew3 and writes townTab. A village named "无" shows
 * only the town's name, and any other shows town and village with a space, so town A and village B
 * give "A B". selectedTown must already be set, as TownPickListener does.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.zxing.view.AreaItem;
import com.telvefen.farmeremail.zxing.view.OnItemSelectedListener;

/**
 * A village (or "无", none) was picked: the town and village are shown on the label.
 */
final class VillagePickListener implements OnItemSelectedListener {
	final RegistActivityNew3 activity;

	VillagePickListener(RegistActivityNew3 activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AreaItem item) {
		activity.selectedVillage = item;
		activity.townTab.setText("无".equals(item.name) ? activity.selectedTown.name : activity.selectedTown.name + " " + item.name);
	}
}
