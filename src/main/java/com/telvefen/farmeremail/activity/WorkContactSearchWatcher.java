/*
 * Shows the contact search box's clear button whenever the box holds text and hides it again once
 * the text is empty; nothing else changes.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class WorkContactSearchWatcher implements TextWatcher {
	final WorkContactActivity activity;

	WorkContactSearchWatcher(WorkContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Both checks read the edit text directly rather than the callback arguments, so they see
		// the full current text.
		if (activity.searchEdit.getText().toString().length() <= 0) {
			activity.clearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (activity.searchEdit.getText().toString().length() > 0) {
			activity.clearButton.setVisibility(View.VISIBLE);
		}
	}
}
