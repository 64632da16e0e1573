/*
 * On the keyboard search action, stores the trimmed search box text as searchTxt2. A non-empty
 * query drops the shared search cache, detaches the list adapter, requests page 1 of the current
 * tab with that text and sets listMode to 3. An empty query shows a toast. The keyboard is hidden
 * in every case except an empty query while listMode is already 3.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class EmailSearchEditorActionListener implements TextView.OnEditorActionListener {
    final EmailActivity activity;

    EmailSearchEditorActionListener(EmailActivity act) {
        this.activity = act;
    }

    /**
     * 一旦检索框有输入内容可以点击完成
     * 决定是否将listMode设置为3
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.searchTxt2 = activity.searchBox.getText().toString().trim();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.searchTxt2 != null && activity.searchTxt2.length() > 0) {
                // searchCache is static, so clearing it affects every EmailActivity instance; it
                // is cleared before the new request.
                EmailActivity.searchCache = null;
                activity.listView.setAdapter(null);
                if (activity.currentTab == 0) {
                    activity.parseResponse("1", activity.searchTxt2);
                } else if (activity.currentTab == 1) {
                    activity.loadSentPage("1", activity.searchTxt2);
                } else if (activity.currentTab == 2) {
                    activity.loadFavoritePage("1", activity.searchTxt2);
                }
                //精确搜索
                activity.listMode = 3;
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                if (activity.listMode == 3) {
                    activity.showToast2("搜索内容不能为空");
                } else {
                    activity.showToast2("搜索功能正在开发中...");
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Consumes only the search action; other actions return false.
            return true;
        }
        return false;
    }
}
