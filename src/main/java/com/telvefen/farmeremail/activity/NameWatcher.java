/*
 * TextWatcher that copies the name field into RegistActivityNew on each edit. Only
 * afterTextChanged acts; the other two callbacks are empty.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the field's text in RegistActivityNew.nameText and re-checks the submit button.
 */
final class NameWatcher implements TextWatcher {
	final RegistActivityNew activity;

	NameWatcher(RegistActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Stored before the check, so updateSubmitState works with the name as it is now.
		activity.nameText = s.toString();
		activity.updateSubmitState();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
