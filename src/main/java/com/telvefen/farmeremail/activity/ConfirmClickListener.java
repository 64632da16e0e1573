/*
 * Holds the dialog it closes and the VerifyActivity whose fields supply the extras. Those fields
 * are read at click time, so the extras carry whatever openId, source, mobile and userName hold
 * then.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

/**
 * OK of the "phone already bound" dialog: closes it and confirms the bound user's identity in
 * IDcardActivity (request code 23), passing the third-party id, source, phone and user name.
 */
final class ConfirmClickListener implements View.OnClickListener {
	final VerifyActivity activity;
	private final AlertDialog dialog;

	ConfirmClickListener(VerifyActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent(activity, IDcardActivity.class);
		intent.putExtra("uid", activity.openId);
		intent.putExtra("source", activity.source);
		intent.putExtra("phone", activity.mobile);
		intent.putExtra("name", activity.userName);
		// The result returns to VerifyActivity's onActivityResult under code 23, which tells it
		// apart from the activity's other requests.
		activity.startActivityForResult(intent, 23);
	}
}
