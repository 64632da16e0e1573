/*
 * Loads the next page of contacts for the selection screen when the list asks for more, sending a
 * group request or an area request depending on which of the activity's ids is set.
 */
package com.telvefen.farmeremail.activity;

final class ContactLoadCallback implements OnLoadMoreListener {
    final EmailSelectContactActivity activity;
    private final String group;

    ContactLoadCallback(EmailSelectContactActivity emailSelectContactActivity, String str) {
        this.activity = emailSelectContactActivity;
        this.group = str;
    }

    @Override
    public final boolean loadMore(boolean shouldLoad) {
        // the recent-contacts group is not paged
        if (this.group.equals("最近联系人")) {
            return false;
        }
        int pageSize = 10;
        // The page index comes from the number of items already shown: with 25 items and a page
        // size of 10, pageIndex is 2, so the next request asks for page 3.
        int pageIndex = this.activity.adapter.getCount() / pageSize;
        if (!this.activity.hasMore || pageIndex < 0) {
            return false;
        }
        this.activity.listView.showLoadingFooter();
        if (this.activity.areaId.equals("-1") && !this.activity.groupId.equals("-1")) {
            String str = this.activity.groupId;
            pageIndex++;
            this.activity.parseResponse(str, String.valueOf(pageIndex));
        } else if (!this.activity.areaId.equals("-1") && this.activity.groupId.equals("-1")) {
            this.activity.loadUserList(String.valueOf(pageIndex + 1));
        }
        this.activity.onLoadMoreStarted();
        return true;
    }
}
