/*
 * Marks the tapped row of the question type list as selected by storing its position in
 * typeAdapter and redrawing the list.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;
import android.widget.AdapterView;

final class FarmingQuestionSelectListener implements
		AdapterView.OnItemClickListener {
	final FarmingQuestionActivity activity;

	FarmingQuestionSelectListener(FarmingQuestionActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		this.activity.typeAdapter.selectedIndex = paramInt;
		this.activity.typeAdapter.notifyDataSetChanged();
	}
}
