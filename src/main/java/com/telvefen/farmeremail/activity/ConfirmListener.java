/*
 * Positive button of a confirm dialog on the examine screen. It dismisses the dialog, then runs a
 * delete (action 1) or an audit (action 2) on the given ids.
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

final class ConfirmListener implements DialogInterface.OnClickListener {
    final ExamineActivity fragment;
	private final int action;
    private final String ids;

	ConfirmListener(ExamineActivity fragment,int action,String ids) {
    	this.fragment = fragment;
    	this.action = action;
    	this.ids = ids;
    }
    @Override
    public final void onClick(DialogInterface dialog, int clickedButtonIndex) {
        dialog.dismiss();
        // Tabs 0 and 2 take the Info calls and every other tab takes the Mm calls. An action other
        // than 1 or 2 only closes the dialog.
        boolean infoTab = fragment.currentTab == 0 || fragment.currentTab == 2;
        if (action == 1) {
            if (infoTab) fragment.deleteInfoItems(ids); else fragment.deleteMmItems(ids);
        } else if (action == 2) {
            if (infoTab) fragment.auditInfoItems(ids); else fragment.auditMmItems(ids);
        }
    }
}
