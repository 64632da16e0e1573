package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Links the examine search box to the tab state. Typing shows the clear button. Emptying the box
 * hides it, moves a search tab back to its plain tab, and reloads the list.
 */
final class ExamineSearchWatcher implements TextWatcher {
    final ExamineActivity fragment;
    ExamineSearchWatcher(ExamineActivity fragment)
    {
    	this.fragment = fragment;
    }
    @Override
    public final void afterTextChanged(Editable s) {
        // Tab 2 returns to 0 and tab 3 to 1. The reload runs on every empty result, even when the
        // tab was already a plain one.
        if (fragment.searchEdit.getText().toString().length() <= 0) {
            fragment.clearSearchButton.setVisibility(View.GONE);
            if (fragment.currentTab == 2) {
                fragment.currentTab = 0;
            } else if (fragment.currentTab == 3) {
                fragment.currentTab = 1;
            }
            fragment.reloadCurrentTab();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Only shows the button; hiding is left to afterTextChanged, so an emptied box always ends
        // with the button gone.
        if (fragment.searchEdit.getText().toString().length() > 0) {
            fragment.clearSearchButton.setVisibility(View.VISIBLE);
        }
    }
}
