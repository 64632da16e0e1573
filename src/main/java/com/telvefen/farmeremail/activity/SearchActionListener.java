/*
 * Handles the search key on ExamineActivity's field. The trimmed keyword is stored on the
 * activity, and a blank one only shows a toast. Otherwise the list is cleared and the info or mm
 * list reloads from page 1, filtered by the keyword, and then the soft keyboard is toggled closed.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class SearchActionListener implements TextView.OnEditorActionListener {
    final ExamineActivity fragment;
    SearchActionListener(ExamineActivity fragment)
    {
    	this.fragment = fragment;
    }
    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragment.keyword = fragment.searchEdit.getText().toString().trim();
            InputMethodManager inputMethodManager = (InputMethodManager) fragment.hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (fragment.keyword.length() <= 0) {
                fragment.showToast("搜索内容不能为空");
            } else {
                fragment.listView.setAdapter(null);
                // Tabs 0 and 2 use the info list and tabs 1 and 3 the mm list, and the tab then
                // becomes 2 or 3. Any other tab value loads nothing and leaves the list without an
                // adapter.
                if (fragment.currentTab == 0 || fragment.currentTab == 2) {
                    fragment.auditedInfoAdapter = null;
                    fragment.loadInfoList("1", fragment.keyword);
                    fragment.currentTab = 2;
                } else if (fragment.currentTab == 1 || fragment.currentTab == 3) {
                    fragment.auditedMmAdapter = null;
                    fragment.loadMmList("1", fragment.keyword);
                    fragment.currentTab = 3;
                }
                inputMethodManager.toggleSoftInput(0, 2);
            }
            return true;
        }
        return false;
    }
}
