package com.telvefen.farmeremail.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

final class FarmingAskQuestSaveListener implements View.OnClickListener {
	final FarmingAskQuestActivity activity;
	private final CheckBox firstBox;
	private final CheckBox secondBox;
	private final Dialog dialog;

	FarmingAskQuestSaveListener(FarmingAskQuestActivity activity,
			CheckBox firstBox, CheckBox secondBox, Dialog dialog) {
		this.activity = activity;
		this.firstBox = firstBox;
		this.secondBox = secondBox;
		this.dialog = dialog;
	}

	/**
	 * Flags are stored as the strings "1" and "0" and are written before postQuestion, so it reads
	 * the current checkbox states; the dialog closes last.
	 */
	public final void onClick(View paramView) {
		if (this.firstBox.isChecked())
			this.activity.isSms = "1";
		else
			this.activity.isSms = "0";
		if (this.secondBox.isChecked())
			this.activity.isNm= "1";
		else
			this.activity.isNm = "0";
		this.activity.postQuestion();
		this.dialog.dismiss();
	}
}
