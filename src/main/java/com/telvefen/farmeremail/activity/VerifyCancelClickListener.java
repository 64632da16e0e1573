/*
 * Click handler that finishes VerifyActivity and does nothing else; no result is set here.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

/**
 * Cancel of the "phone already bound" dialog: the binding is given up and the screen closes.
 */
final class VerifyCancelClickListener implements View.OnClickListener {
	final VerifyActivity activity;

	VerifyCancelClickListener(VerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
