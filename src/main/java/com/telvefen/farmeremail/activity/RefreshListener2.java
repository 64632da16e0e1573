/*
 * Load-more listener for MeetingActivity that never starts a request. It always returns false, as
 * RefreshListener does when it loads nothing.
 */
package com.telvefen.farmeremail.activity;

final class RefreshListener2 implements OnLoadMoreListener {
    final MeetingActivity activity;

    RefreshListener2(MeetingActivity activity) {
        this.activity = activity;
    }

    /**
     * MeetingActivity requests only the first page of meetings, so no further load is started.
     */
    @Override
    public final boolean loadMore(boolean isSpaceFilled) {
        return false;
    }
}
