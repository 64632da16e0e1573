/*
 * Paging callback for the mail list that loads from the tab set in currentTab, always with
 * searchTxt2: 0 through parseResponse, 1 sent, 2 favourites. The first pull from the top while
 * appendMode is 0 switches to append mode and loads page 1. Later calls work out the next page
 * from the current adapter's count, in pages of ten, and load it while hasMoreData holds.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.adapter.MailListAdapter;

final class EmailLoadMoreListener implements OnLoadMoreListener {
    final EmailActivity activity;

    EmailLoadMoreListener(EmailActivity act) {
        this.activity = act;
    }

    @Override
    public boolean loadMore(boolean fromTop) {
        // 首次触发时加载第一页
        if (fromTop && activity.appendMode == 0) {
            activity.appendMode = 1;  //追加模式
            if (activity.currentTab == 0) {
                activity.parseResponse("1", activity.searchTxt2);
            } else if (activity.currentTab == 1) {
                activity.loadSentPage("1", activity.searchTxt2);
            } else if (activity.currentTab == 2) {
                activity.loadFavoritePage("1", activity.searchTxt2);
            }
            return true;
        } else {
            MailListAdapter adapt = activity.currentAdapter();
            if (adapt != null && adapt.getCount() > 0) {
                // Rounded up: 30 items gives 3, so page 4 is requested; 31 items gives 4, so page
                // 5 is requested.
                int nextPageNeeded = adapt.getCount() / 10;
                if (adapt.getCount() % 10 > 0) {
                    nextPageNeeded++;
                }
                if (activity.hasMoreData) {
                    activity.listView.showLoadingFooter();
                    if (activity.currentTab == 0) {
                        activity.parseResponse(String.valueOf(nextPageNeeded + 1), activity.searchTxt2);
                    } else if (activity.currentTab == 1) {
                        activity.loadSentPage(String.valueOf(nextPageNeeded + 1), activity.searchTxt2);
                    } else if (activity.currentTab == 2) {
                        activity.loadFavoritePage(String.valueOf(nextPageNeeded + 1), activity.searchTxt2);
                    }
                    // disableLoadMore runs after the request. A missing or empty adapter, or
                    // hasMoreData being false, returns false instead.
                    activity.disableLoadMore();
                    return true;
                }
            }
            return false;
        }
    }
}
