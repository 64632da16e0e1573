/*
 * While the detail view is dragged at its very bottom, requests the next page of 10 replies and
 * shows the loading row. It returns false, leaving the touch to the scroll view.
 */
package com.telvefen.farmeremail.activity;

import android.view.MotionEvent;
import android.view.View;

final class WorkLogInfoTouchListener implements View.OnTouchListener {
	final WorkLogInfoActivity activity;

	WorkLogInfoTouchListener(WorkLogInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (v.getScrollY() + v.getHeight() == activity.scrollView
					.getChildAt(0).getMeasuredHeight()) {
				if (activity.replyPage * 10 < activity.serverReplyCount) {
					// The adapter must hold exactly replyPage * 10 replies, so a page still
					// loading blocks a second request. For example, page 2 with 20 held and 35 on
					// the server loads page 3.
					if (activity.replyAdapter != null
							&& activity.replyPage * 10 == activity.replyAdapter
									.getCount()) {
						activity.loadReplies(activity.workLogId,
								String.valueOf(++activity.replyPage), "10");
						activity.loadingLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		}
		return false;
	}
}
