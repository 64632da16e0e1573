/*
 * Click handler for one entry of ExamineActivity's filter popup. It sets the title to "审核" plus
 * the label, switches to the entry's tab index, sets hasLoaded and closes the popup.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    final ExamineActivity fragment;
    private String label = null;
    private int index = 0;

    TabClickListener(ExamineActivity fragment, String label, int index) {
    	this.fragment = fragment;
        this.label = label;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        fragment.titleView.setText("审核  " + label);
        fragment.switchTab(index);
        fragment.hasLoaded = true;
        fragment.filterPopup.dismiss();
    }
}
