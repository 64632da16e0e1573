/*
 * Text watcher that copies the field's whole text into RegistActivityNew3.userName after each
 * edit. It then calls updateSubmitButton, so the check always sees the value just stored.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the field's text in RegistActivityNew3.userName and re-checks the submit button.
 */
final class UserNameWatcher3 implements TextWatcher {
	final RegistActivityNew3 activity;

	UserNameWatcher3(RegistActivityNew3 activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		activity.userName = s.toString();
		activity.updateSubmitButton();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
