/*
 * Confirm handler for the submit dialog: it turns two checkboxes into "1"/"0" flags on the
 * activity, submits the question, then closes the dialog.
 */
package com.telvefen.farmeremail.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

final class FilterDialogListener implements View.OnClickListener {
	final FarmingSendQuestActivity activity;
	private final CheckBox firstBox;
	private final CheckBox secondBox;
	private final Dialog dialog;

	FilterDialogListener(FarmingSendQuestActivity farmingSendQuestActivity,
			CheckBox checkBox, CheckBox checkBox2, Dialog dialog) {
		this.activity = farmingSendQuestActivity;
		this.firstBox = checkBox;
		this.secondBox = checkBox2;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Checked gives "1" and unchecked "0"; the first box sets isSms and the second sets isNm,
		// both before submitQuestion runs.
		if (firstBox.isChecked())
			activity.isSms = "1";
		else
			activity.isSms = "0";
		if (secondBox.isChecked())
			activity.isNm = "1";
		else
			activity.isNm = "0";
		FarmingSendQuestActivity.submitQuestion(activity);
		dialog.dismiss();
	}
}
