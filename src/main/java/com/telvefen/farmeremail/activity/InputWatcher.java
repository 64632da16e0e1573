/*
 * One TextWatcher instance serves both inputs of FindPWDActivityNew, so each callback checks both
 * fields rather than only the one that changed. onTextChanged only shows clear buttons, and
 * afterTextChanged only hides them and refreshes the submit button.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shared by both inputs: an empty field hides its clear button, a touched field with text shows
 * it, and the submit button follows whether both fields hold text.
 */
final class InputWatcher implements TextWatcher {

	final FindPWDActivityNew activity;

	InputWatcher(FindPWDActivityNew findPWDActivityNew) {
		this.activity = findPWDActivityNew;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (activity.usernameInput.getText().toString().length() <= 0)
			activity.clearUsernameButton.setVisibility(View.GONE);
		if (activity.mobileInput.getText().toString().length() <= 0)
			activity.clearMobileButton.setVisibility(View.GONE);
		activity.updateSubmitButton();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Showing needs both the focus flag and text, so a field without focus keeps its clear
		// button hidden while the other field is being edited.
		if (activity.usernameFocused
				&& activity.usernameInput.getText().toString().length() > 0)
			activity.clearUsernameButton.setVisibility(View.VISIBLE);
		if (activity.mobileFocused
				&& activity.mobileInput.getText().toString().length() > 0)
			activity.clearMobileButton.setVisibility(View.VISIBLE);
	}
}
