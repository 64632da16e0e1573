/*
 * Opens the subscription selection screen for the tapped item, passing its name as "TITLE" and its
 * info id as "ID".
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.farmeremail.adapter.SubscribeItem;

final class SubscribeItemClickListener implements
		AdapterView.OnItemClickListener {
	final SubscribeActivity activity;

	SubscribeItemClickListener(SubscribeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		SubscribeItem item = (SubscribeItem) activity.adapter.getItem(position);
		Intent it = new Intent(activity.mainActivity,
				SubscribeSelectActivity.class);
		it.putExtra("TITLE", item.name);
		String returnInfoId = item.infoId;
		// A checked item sends an empty "INFOID". An unchecked one looks its id up with findDroit,
		// and a null result skips both "INFOID" and the currentId update.
		String infoid = item.checked ? "" : activity.findDroit(returnInfoId);
		it.putExtra("ID", returnInfoId);
		if (infoid != null) {
			activity.currentId = returnInfoId;
			it.putExtra("INFOID", infoid);
		}
		activity.startActivity(it);
	}

}
