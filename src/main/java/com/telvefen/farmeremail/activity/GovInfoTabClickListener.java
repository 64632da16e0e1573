/*
 * When a tab label is clicked, switches the view pager to the position given at construction,
 * which in turn drives the page change handling.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

final class GovInfoTabClickListener implements View.OnClickListener {
	final GovInfoActivity activity;
	private int position;

	public GovInfoTabClickListener(GovInfoActivity activity, int position) {
		this.activity = activity;
		this.position = 0;
		this.position = position;
	}

	@Override
	public final void onClick(View paramView) {
		activity.viewPager.setCurrentItem(this.position);
	}
}
