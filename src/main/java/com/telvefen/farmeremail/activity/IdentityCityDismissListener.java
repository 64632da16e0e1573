/*
 * Writes the chosen area into areaText as the level-0 city name followed by the picked district,
 * with no separator: city "A" and district "B" give "AB".
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.zxing.view.AreaItem;
import com.telvefen.farmeremail.zxing.view.OnItemSelectedListener;

/**
 * A district was picked (level 1 of the city picker): city and district become the area shown.
 */
final class IdentityCityDismissListener implements OnItemSelectedListener {
	final RegisterRealNameActivity activity;

	IdentityCityDismissListener(RegisterRealNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AreaItem item) {
		// With no city selected at level 0, the label shows the district name alone.
		AreaItem city = activity.cityAreaPicker.getSelected(0);
		activity.areaText.setText((city != null ? city.name : "") + item.name);
	}
}
