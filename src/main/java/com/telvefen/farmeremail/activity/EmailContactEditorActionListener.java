/*
 * Runs a contact search when the keyboard's search action fires. It stores the trimmed query as
 * username and resets paging to page 1. It clears the adapters and result lists, then requests
 * page 1 and hides the keyboard.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class EmailContactEditorActionListener implements TextView.OnEditorActionListener {
    final EmailContactActivity activity;

    EmailContactEditorActionListener(EmailContactActivity act) {
        this.activity = act;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 开始搜索
            activity.username = activity.searchEdit.getText().toString().trim();
            // A blank query, meaning nothing is left after trim, shows a toast and keeps the
            // current results.
            if (activity.username != null && activity.username.length() > 0) {
                // The adapter is detached and every cached list cleared first, so rows from an
                // earlier search do not mix with the new page 1.
                activity.listView.setAdapter(null);
                activity.pageIndex = "1";
                EmailContactActivity.clearUserListAdapter(activity);
                EmailContactActivity.clearContactListAdapter(activity);
                if (activity.contactList != null) {
                    activity.contactList.clear();
                }
                EmailContactActivity.clearContactList(activity);
                activity.loadPage("1");
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                activity.showToast2("搜索内容不能为空");
            }
            // The search action is consumed either way; any other action returns false so default
            // handling runs.
            return true;
        }
        return false;
    }
}
