/*
 * Runs a contact keyword search when the keyboard's search action fires. It resets paging and the
 * list, requests page one and toggles the soft keyboard.
 */
package com.telvefen.farmeremail.activity;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class ContactSearchEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    final IMContactSearch contactSearch;

    ContactSearchEditorActionListener(IMContactSearch search)
    {
        contactSearch = search;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // 3 is EditorInfo.IME_ACTION_SEARCH; other actions return false so the platform handles
        // them.
        if(i == 3)
        {
            contactSearch.keyword = contactSearch.searchInput.getText().toString().trim();
            // Blank or whitespace-only input shows a toast instead of searching, because trim
            // leaves it empty.
            if(contactSearch.keyword != null && contactSearch.keyword.length() > 0)
            {
                // Detaching the adapter first removes rows from any earlier keyword before page
                // one is requested.
                contactSearch.listView.setAdapter(null);

                contactSearch.pageIndex = "1";//关键字搜索联系人页面重新设置为1
                contactSearch.resetSearch();
                //根据关键字搜索联系人
                contactSearch.searchContacts("1");

                //显示或者隐藏输入法
                InputMethodManager inputmethodmanager = (InputMethodManager)contactSearch.getSystemService("input_method");
                inputmethodmanager.toggleSoftInput(0, 2);
            } else
            {
                contactSearch.showToast2("\u641C\u7D22\u5185\u5BB9\u4E0D\u80FD\u4E3A\u7A7A");
            }
            return true;
        } else
        {
            return false;
        }
    }
}
