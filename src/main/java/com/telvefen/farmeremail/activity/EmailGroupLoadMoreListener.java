/*
 * Load-more callback for the group search results. It requests the next ten-item page while
 * hasMore holds, and it declines when there is no adapter or no more data.
 */
package com.telvefen.farmeremail.activity;

final class EmailGroupLoadMoreListener implements OnLoadMoreListener {
    final EmailGroupActivity activity;

    EmailGroupLoadMoreListener(EmailGroupActivity act) {
        this.activity = act;
    }

    @Override
    public boolean loadMore(boolean fromTop) {
        if (activity.userListAdapter != null) {
            if (activity.hasMore) {
                // Rounds up by tens: 20 items gives 2, so page 3 is requested; 15 items also gives
                // 2, again requesting page 3.
                int currentPageIndex = activity.userListAdapter.getCount() / 10;
                if (activity.userListAdapter.getCount() % 10 > 0) {
                    currentPageIndex++;
                }
                // stopLoadMore runs before the next page is requested.
                EmailGroupActivity.stopLoadMore(activity);
                EmailGroupActivity.loadPage(activity, String.valueOf(currentPageIndex + 1));// 加载下一页的记录
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
