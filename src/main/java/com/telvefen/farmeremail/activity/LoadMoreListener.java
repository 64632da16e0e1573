/*
 * Decides whether the audit list can fetch another page and, if so, requests it for the current
 * tab with the last search keyword.
 */
package com.telvefen.farmeremail.activity;

import android.widget.ListAdapter;

final class LoadMoreListener implements OnLoadMoreListener {
    final AuditListFragment fragment;
    LoadMoreListener(AuditListFragment fragment)
    {
    	this.fragment = fragment;
    }
    @Override
    public final boolean loadMore(boolean forceLoad) {
        ListAdapter adapter = fragment.listView.getAdapter();
        int totalCount = 0;
        boolean result = false;

        if (adapter != null) {

            // The list's adapter also counts the loading footer, which is no row.
            totalCount = adapter.getCount() - fragment.listView.getFooterViewsCount();
            if (totalCount > 0) {
                // Pages hold ten rows, so only a multiple of ten can mean more data: 20 rows give
                // page 2 + 1 = 3, while 25 rows mean the last page was short and nothing is
                // requested.
                int currentPage = totalCount / 10;
                if (totalCount % 10 == 0) {
                    currentPage += 1;
                    if (fragment.canLoadMore) {
                        fragment.listView.hideLoadingViews();

                        if (fragment.currentTab == 0 || fragment.currentTab == 2) {
                            fragment.loadAuditList(currentPage + "", fragment.searchKeyword);
                        } else if (fragment.currentTab == 1 || fragment.currentTab == 3) {
                            fragment.loadMmList(currentPage + "", fragment.searchKeyword);
                        }
                        // Stays cleared until parseResponse receives rows, so repeated calls don't
                        // request the same page twice.
                        fragment.canLoadMore = false;
                        result = true;
                    }
                }
            }
        }

        return result;
    }
}
