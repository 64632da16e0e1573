/*
 * Advances RegisterRealNameActivity's city picker. The picked city's id is sent as the parent of
 * the next area list.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.zxing.view.AreaItem;
import com.telvefen.farmeremail.zxing.view.OnItemSelectedListener;

/**
 * A city was picked (level 0 of the city picker): its districts are loaded into level 1.
 */
final class IdentityCityListener implements OnItemSelectedListener {
	final RegisterRealNameActivity activity;

	IdentityCityListener(RegisterRealNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AreaItem item) {
		// Set before the request is sent, so the level is already 1 whenever the reply is handled.
		activity.pickerLevel = 1;
		activity.requestAreaList(item.id);
	}
}
