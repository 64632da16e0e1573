/*
 * Shows searchButton while the government info search field has text and hides it once the field
 * is empty.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher3 implements TextWatcher {
	final GovInfoSerachActivity searchActivity;

	SearchTextWatcher3(GovInfoSerachActivity paramGovInfoSerachActivity) {
		this.searchActivity = paramGovInfoSerachActivity;
	}

	@Override
	public final void afterTextChanged(Editable paramEditable) {
		// afterTextChanged only hides and onTextChanged only shows, so after each edit, including
		// a clear, the button matches whether any text remains.
		if (this.searchActivity.searchEdit.getText().toString().length() <= 0)
			this.searchActivity.searchButton.setVisibility(View.GONE);
	}

	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
	}

	@Override
	public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
		if (this.searchActivity.searchEdit.getText().toString().length() > 0)
			this.searchActivity.searchButton.setVisibility(View.VISIBLE);
	}
}
