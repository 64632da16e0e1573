/*
 * TextWatcher that copies the mobile field into RegistActivityNew3 on each edit. Only
 * afterTextChanged acts; the other two callbacks are empty.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the field's text in RegistActivityNew3.mobile and re-checks the submit button.
 */
final class MobileWatcher2 implements TextWatcher {
	final RegistActivityNew3 activity;

	MobileWatcher2(RegistActivityNew3 activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Stored before the check, so updateSubmitButton judges the number as it now stands.
		activity.mobile = s.toString();
		activity.updateSubmitButton();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
