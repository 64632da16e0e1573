/*
 * Marks the tapped row as cityAdapter's selected index and redraws the list so the new selection
 * shows.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;
import android.widget.AdapterView;

final class BusinessItemSelectListener implements android.widget.AdapterView.OnItemClickListener {
	final BusinessActivity activity;

	BusinessItemSelectListener(BusinessActivity businessActivity) {
		activity = businessActivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) 
	{
		activity.cityAdapter.selectedIndex = i;
		activity.cityAdapter.notifyDataSetChanged();
	}
}
