/*
 * TextWatcher for VerifyActivity's phone field that stores nothing itself. It calls
 * updateSubmitState after every edit, so the check reads what it needs from the activity; the
 * other two callbacks are empty.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the submit button whenever the phone number changes.
 */
final class PhoneTextWatcher implements TextWatcher {
	final VerifyActivity activity;

	PhoneTextWatcher(VerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		activity.updateSubmitState();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
