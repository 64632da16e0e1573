/*
 * Handles a tap on one entry of the audit filter menu, whose index is the tab to show: it updates
 * the status label and the radio marks, switches currentTab, reloads the list and closes the
 * popup.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

import com.telvefen.farmeremail.R;

final class FilterClickListener implements View.OnClickListener {
    final AuditListFragment fragment;
    private String label = null;
    private int index = 0;

    public FilterClickListener(AuditListFragment fragment,String label, int index) {
    	this.fragment = fragment;
        this.label = label;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        fragment.statusText.setText("审核  " + label);

        if (fragment.filterMenu != null) {
            // Only the tapped entry's radio mark stays visible; all the others are hidden.
            View radio = fragment.filterMenu.getChildAt(index).findViewById(R.id.radio_selected);
            radio.setVisibility(View.VISIBLE);

            int childCount = fragment.filterMenu.getChildCount();
            View resetBut;
            for (int i = 0; i < childCount; i++) {
                if (i != index) {
                    resetBut = fragment.filterMenu.getChildAt(i).findViewById(R.id.radio_selected);
                    resetBut.setVisibility(View.INVISIBLE);
                }
            }
        }
        // currentTab must change before refreshList, which picks the adapter by it.
        fragment.currentTab = index;
        fragment.refreshList();
        fragment.canLoadMore = true;
        fragment.filterPopup.dismiss();
    }
}
