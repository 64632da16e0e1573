/*
 * Handles the positive button of an ExamineInfoActivity confirm dialog: it closes the dialog, then
 * deletes (action 1) or audits (action 2) the activity's messageId; any other action only closes
 * it.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class ExamineConfirmListener implements DialogInterface.OnClickListener {
    final ExamineInfoActivity activity;
	private final int action;

	ExamineConfirmListener(ExamineInfoActivity activity,int action) {
		this.activity = activity;
    	this.action = action;
	}

    @Override
    public final void onClick(DialogInterface dialog, int clickedButtonIndex) {
        dialog.dismiss();
        if(action == 1){
        	activity.deleteInfo(activity.messageId);
        }else if(action == 2){
        	activity.auditInfo(activity.messageId);
        }
    }
}
