/*
 * Keeps the form's two clear buttons in step with the username and mobile fields. After a change,
 * an empty field hides its button; during a change, a non-empty field shows its button only if
 * that field was touched. Both fields are checked on every change, whichever one was edited.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher2 implements TextWatcher {

	final FindPWDActivity activity;

	SearchTextWatcher2(FindPWDActivity findPWDActivity) {
		this.activity = findPWDActivity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (activity.usernameInput.getText().toString().length() <= 0)
			activity.clearUsernameButton.setVisibility(View.GONE);
		if (activity.mobileInput.getText().toString().length() <= 0)
			activity.clearMobileButton.setVisibility(View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (activity.usernameTouched) {
			if (activity.usernameInput.getText().toString().length() > 0) {
				activity.clearUsernameButton.setVisibility(View.VISIBLE);
			}
		}

		if (activity.mobileTouched) {
			if (activity.mobileInput.getText().toString().length() > 0) {
				activity.clearMobileButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
