/*
 * View click handler that closes the dialog given at construction, so any view can be wired to
 * close that one dialog.
 */
package com.telvefen.farmeremail.activity;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final FindPWDActivity activity;
	private final Dialog dialog;

	DismissClickListener(FindPWDActivity findPWDActivity, Dialog result) {
		this.activity = findPWDActivity;
		this.dialog = result;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
