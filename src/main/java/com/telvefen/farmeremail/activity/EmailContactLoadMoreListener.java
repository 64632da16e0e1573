/*
 * Load-more callback that asks loadNextPage for the next page of whichever list is active: IM
 * contacts when opened from the IM fragment, otherwise the user list. It returns loadNextPage's
 * result unchanged.
 */
package com.telvefen.farmeremail.activity;

final class EmailContactLoadMoreListener implements OnLoadMoreListener {
    final EmailContactActivity activity;

    EmailContactLoadMoreListener(EmailContactActivity act) {
        this.activity = act;
    }

    @Override
    public boolean loadMore(boolean fromTop) {
        if (activity.source != null && activity.source.equals("im_fragment")) {
            return EmailContactActivity.loadNextPage(activity, activity.contactListAdapter);// 加载下一页的记录
        } else {
            return EmailContactActivity.loadNextPage(activity, activity.userListAdapter);// 加载下一页的记录
        }
    }
}
