/*
 * Advances RegisterRealNameActivity's town picker. The picked town's id becomes the parent of the
 * area list requested next.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.zxing.view.AreaItem;
import com.telvefen.farmeremail.zxing.view.OnItemSelectedListener;

/**
 * A town was picked (level 0 of the town picker): its villages are loaded into level 1.
 */
final class IdentityTownListener implements OnItemSelectedListener {
	final RegisterRealNameActivity activity;

	IdentityTownListener(RegisterRealNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AreaItem item) {
		// Set before the request goes out, so pickerLevel already reads 1 whenever the village
		// list is handled.
		activity.pickerLevel = 1;
		activity.requestAreaList(item.id);
	}
}
