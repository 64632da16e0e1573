/*
 * TextWatcher that copies the password field into RegistActivityNew on each edit. Only
 * afterTextChanged acts; the other two callbacks are empty.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the field's text in RegistActivityNew.passwordText and re-checks the submit button.
 */
final class PasswordWatcher3 implements TextWatcher {
	final RegistActivityNew activity;

	PasswordWatcher3(RegistActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Stored before the check, so updateSubmitState compares the password as it now stands.
		activity.passwordText = s.toString();
		activity.updateSubmitState();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
