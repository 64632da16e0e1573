/*
 * Handles the positive button of AuditListFragment's batch confirm dialog: it closes the dialog
 * and sends one batch request chosen by the action and the fragment's current tab. Action 1
 * deletes and action 2 audits; tabs 0 and 2 address the info items and tabs 1 and 3 the MM items,
 * which gives four method names. The reply returns to AuditListFragment.parseResponse, which
 * removes the checked rows when RESPONSECODE is "0".
 */
package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final AuditListFragment fragment;
	/**
	 * 1 for delete, 2 for audit; any other value sends nothing.
	 */
	private final int action;
    /**
     * The checked ids from getCheckedIds, sent as the mid parameter.
     */
    private final String keyword;

	ConfirmDialogListener(AuditListFragment fragment,int action,String keyword) {
    	this.fragment = fragment;
    	this.action = action;
    	this.keyword = keyword;
    }
    @Override
    public final void onClick(DialogInterface dialog, int clickedButtonIndex) {
        // The dialog is closed first, whether or not a request follows.
        dialog.dismiss();
        ParamList params;
        if(action == 1){
            // Each search tab uses the same endpoint as the list it searches, so tabs 0 and 2 send
            // the same request.
            if (fragment.currentTab == 0 || fragment.currentTab == 2) {
            	params = new ParamList();
                params.add("mid", keyword);
                params.add("userid", AppPrefs.getValue("USERID"));
                params.add("urid", AppPrefs.getValue("URID"));
                params.add("username", AppPrefs.getUserName());
                params.add("verify", AppConfig.verify);
                params.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
                params.add("os", AppConfig.os);
                // All four requests go through requestData to the same service and differ only in
                // method name and parameter set.
                fragment.requestData("http://www.agri-portal.example/WebServices/ManageSer.asmx", params.getParams(), "DeleteGGXXListNew");
            } else if (fragment.currentTab == 1 || fragment.currentTab == 3) {
            	params = new ParamList();
            	params.add("mid", keyword);
                params.add("userid", AppPrefs.getValue("USERID"));
                params.add("username", AppPrefs.getUserName());
                params.add("verify", AppConfig.verify);
                params.add("urid", AppPrefs.getValue("URID"));
                params.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
                params.add("os", AppConfig.os);
                fragment.requestData("http://www.agri-portal.example/WebServices/ManageSer.asmx", params.getParams(), "DeleteMMinfoListNew");
            }
        }else if(action == 2){
            if (fragment.currentTab == 0 || fragment.currentTab == 2) {
            	params = new ParamList();
            	params.add("mid", keyword);
                params.add("userid", AppPrefs.getValue("USERID"));
                params.add("urid", AppPrefs.getValue("URID"));
                params.add("username", AppPrefs.getUserName());
                params.add("verify", AppConfig.verify);
                params.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
                params.add("os", AppConfig.os);
                fragment.requestData("http://www.agri-portal.example/WebServices/ManageSer.asmx", params.getParams(), "AuditGGXXListNew");
            } else if (fragment.currentTab == 1 || fragment.currentTab == 3) {
            	
                // Unlike the other three requests, the MM audit sends no username.
                params = new ParamList();
                params.add("mid", keyword);
                params.add("verify", AppConfig.verify);
                params.add("userid", AppPrefs.getValue("USERID"));
                params.add("urid", AppPrefs.getValue("URID"));
                params.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
                params.add("os", AppConfig.os);
                fragment.requestData("http://www.agri-portal.example/WebServices/ManageSer.asmx", params.getParams(), "AuditMMinfoListNew");
            }
        }
    }
}
