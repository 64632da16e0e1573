/*
 * Select-all handler: a click passes the checkbox's new checked state to the adapter's
 * setAllChecked.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;
import android.widget.CheckBox;

import com.telvefen.farmeremail.adapter.CheckItemAdapter;

final class SubscribeCheckListener implements View.OnClickListener {
	final SubscribeSelectActivity activity;
	private final CheckItemAdapter item;

	SubscribeCheckListener(SubscribeSelectActivity activity,
			CheckItemAdapter item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {

		// The clicked view must be a CheckBox, or the cast throws.
		CheckBox cb = (CheckBox) v;
		// 全选
		item.setAllChecked(cb.isChecked());
	}
}
