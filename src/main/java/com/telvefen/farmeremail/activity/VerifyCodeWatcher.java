/*
 * Text watcher that copies the field's whole text into RegistActivityNew3.idNumber after each
 * edit. It then calls updateSubmitButton, so the check always sees the value just stored.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the field's text in RegistActivityNew3.idNumber and re-checks the submit button.
 */
final class VerifyCodeWatcher implements TextWatcher {
	final RegistActivityNew3 activity;

	VerifyCodeWatcher(RegistActivityNew3 activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		activity.idNumber = s.toString();
		activity.updateSubmitButton();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
