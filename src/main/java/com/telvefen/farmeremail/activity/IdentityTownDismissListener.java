/*
 * Builds detailAddressText from the town selected at level 0 of the town picker and the picked
 * village, joined with no separator.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.zxing.view.AreaItem;
import com.telvefen.farmeremail.zxing.view.OnItemSelectedListener;

/**
 * A village (or "无", none) was picked (level 1 of the town picker): town and village become the address shown.
 */
final class IdentityTownDismissListener implements OnItemSelectedListener {
	final RegisterRealNameActivity activity;

	IdentityTownDismissListener(RegisterRealNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AreaItem item) {
		AreaItem town = activity.townAreaPicker.getSelected(0);
		// "无" adds nothing, so town "T" with "无" shows "T". With no town selected, only the
		// village name is shown.
		activity.detailAddressText.setText((town != null ? town.name : "") + ("无".equals(item.name) ? "" : item.name));
	}
}
