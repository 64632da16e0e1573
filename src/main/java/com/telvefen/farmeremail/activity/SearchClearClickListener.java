/*
 * Empties the government info search field when clicked; the text watcher then hides searchButton
 * because the text is empty.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

final class SearchClearClickListener implements View.OnClickListener {
	final GovInfoSerachActivity searchActivity;

	SearchClearClickListener(GovInfoSerachActivity paramGovInfoSerachActivity) {
		this.searchActivity = paramGovInfoSerachActivity;
	}

	@Override
	public final void onClick(View view) {
		this.searchActivity.searchEdit.setText(null);
	}
}
