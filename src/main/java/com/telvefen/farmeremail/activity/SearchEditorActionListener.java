/*
 * Runs a keyword search when the keyboard's search action is pressed. An empty keyword only shows
 * a toast; otherwise the list is emptied, the matching search adapter is discarded, page 1 is
 * requested with the keyword, and the tab moves to 2 or 3.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final AuditListFragment fragment;
    SearchEditorActionListener(AuditListFragment fragment)
    {
    	this.fragment = fragment;
    }
    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragment.searchKeyword = fragment.searchInput.getText().toString().trim();
            InputMethodManager inputMethodManager = (InputMethodManager) fragment.mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (fragment.searchKeyword == null || fragment.searchKeyword.length() <= 0) {
                fragment.showToast("搜索内容不能为空");
            } else {
                fragment.listView.setAdapter(null);
                if (fragment.currentTab == 0 || fragment.currentTab == 2) {
                    // Dropping the old search adapter makes parseResponse build a new one instead
                    // of adding to earlier results.
                    fragment.searchInfoAdapter = null;
                    fragment.loadAuditList("1", fragment.searchKeyword);
                    // parseResponse reads currentTab when it handles the reply, and that is how
                    // the page lands in the search adapter.
                    fragment.currentTab = 2;
                } else if (fragment.currentTab == 1 || fragment.currentTab == 3) {
                    fragment.searchMmAdapter = null;
                    fragment.loadMmList("1", fragment.searchKeyword);
                    fragment.currentTab = 3;
                }
                inputMethodManager.toggleSoftInput(0, 2);
            }
            // The search action is consumed even when the keyword is empty.
            return true;
        }
        return false;
    }
}
