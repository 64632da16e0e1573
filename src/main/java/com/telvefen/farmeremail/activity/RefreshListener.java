/*
 * Decides, when the examine list reaches its end, whether to fetch another page. It works out the
 * next page from the rows shown and picks the Info or Mm loader by tab. It returns true only when
 * it started a request.
 */
package com.telvefen.farmeremail.activity;

import android.widget.ListAdapter;

final class RefreshListener implements OnLoadMoreListener {
    final ExamineActivity fragment;
    RefreshListener(ExamineActivity fragment)
    {
    	this.fragment = fragment;
    }
    @Override
    public final boolean loadMore(boolean forceLoad) {
        ListAdapter adapter = fragment.listView.getAdapter();
        // The list's adapter also counts the loading footer, which is no row.
        int count = adapter == null ? 0 : adapter.getCount() - fragment.listView.getFooterViewsCount();
        // Pages hold 10 rows, so only full pages can have a next one: 20 rows ask for page 3.
        if (count > 0 && count % 10 == 0 && fragment.hasLoaded) {
            String nextPage = String.valueOf(count / 10 + 1);
            if (fragment.currentTab == 0 || fragment.currentTab == 2) {
                fragment.loadInfoList(nextPage, fragment.keyword);
            } else if (fragment.currentTab == 1 || fragment.currentTab == 3) {
                fragment.loadMmList(nextPage, fragment.keyword);
            }
            // Cleared once the request is sent, so repeated scroll events start no second request
            // until hasLoaded is set true again.
            fragment.hasLoaded = false;
            return true;
        }
        // An empty list, a partly filled last page, a request still pending, or a tab other than 0
        // to 3 with no full page: nothing is loaded.
        return false;
    }
}
