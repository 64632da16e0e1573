/*
 * Load-more callback for the common contacts list; it requests the page after those already shown,
 * with ten items per page.
 */
package com.telvefen.farmeremail.activity;

final class EmailCommonLoadMoreListener implements OnLoadMoreListener {
    final EmailCommonActivity activity;

    EmailCommonLoadMoreListener(EmailCommonActivity act) {
        this.activity = act;
    }

    @Override
    public boolean loadMore(boolean fromTop) {
        // 上拉载入更多数据
        int currentPageIndex = activity.friendAdapter.getCount() / 10;
        if (activity.friendAdapter.getCount() % 10 > 0) {
            currentPageIndex++;
        }

        // Nothing is requested while the list is empty or showEmptyHint is false; disableEmptyHint
        // runs once the request has started.
        if (activity.showEmptyHint && currentPageIndex > 0) {
            activity.friendList.showLoadingFooter();
            activity.loadFriends(activity.groupId, String.valueOf(currentPageIndex + 1));
            activity.disableEmptyHint();
            return true;
        } else {
            return false;
        }
    }
}
