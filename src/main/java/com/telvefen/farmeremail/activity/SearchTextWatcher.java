/*
 * Keeps the clear button and the search state in step with the search box: typing shows the
 * button, and once the box is empty again the button is hidden, a search tab falls back to its
 * base tab, and refreshList restores that tab's list.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final AuditListFragment fragment;
    SearchTextWatcher(AuditListFragment fragment)
    {
    	this.fragment = fragment;
    }
    @Override
    public final void afterTextChanged(Editable s) {
        String searchText = fragment.searchInput.getText().toString();
        // This also runs when refreshList or the clear button empties the box.
        if (searchText.length() <= 0) {
            fragment.clearSearchButton.setVisibility(View.GONE);
            if (fragment.currentTab == 2) {
                fragment.currentTab = 0;
            } else if (fragment.currentTab == 3) {
                fragment.currentTab = 1;
            }
            fragment.refreshList();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        String searchText = fragment.searchInput.getText().toString();
        if (searchText.length() > 0) {
            fragment.clearSearchButton.setVisibility(View.VISIBLE);
        }
    }
}
