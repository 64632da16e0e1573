/*
 * Starts a group-screen search on the keyboard's search action. The trimmed text becomes username
 * and paging resets to 1. The user list adapter is cleared, page 1 is requested and the keyboard
 * is hidden.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class EmailGroupEditorActionListener implements TextView.OnEditorActionListener {
    final EmailGroupActivity activity;

    EmailGroupEditorActionListener(EmailGroupActivity act) {
        this.activity = act;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 开始搜索
            activity.username = activity.searchEdit.getText().toString().trim();
            // A blank query only shows a toast; the list and the page index stay as they were.
            if (activity.username != null && activity.username.length() > 0) {
                activity.listView.setAdapter(null);
                activity.pageIndex = "1";
                EmailGroupActivity.clearUserListAdapter(activity);
                EmailGroupActivity.loadPage(activity, "1");
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                activity.showToast2("搜索内容不能为空");
            }
            // Returns true for the search action whether or not a search ran, and false for any
            // other action.
            return true;
        }
        return false;
    }
}
