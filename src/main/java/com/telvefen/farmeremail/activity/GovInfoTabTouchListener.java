/*
 * Watches touches on the tab strip. When the finger lifts, it posts an empty message to the
 * activity handler after 200 ms; while the finger moves, it updates the arrows from the current
 * scroll offset.
 */
package com.telvefen.farmeremail.activity;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

final class GovInfoTabTouchListener implements View.OnTouchListener {
	final GovInfoActivity activity;

	GovInfoTabTouchListener(GovInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		switch (paramMotionEvent.getAction()) {
		case 1:
			Message message = Message.obtain();
			activity.handler.sendMessageDelayed(message, 200L);
			break;
		case 2:
			int i = this.activity.tabScroll.getScrollX();//当前横向滚动位置
			GovInfoActivity.updateArrows(this.activity, i);
			break;
		}
		// Returning false lets the scroll view still handle the touch.
		return false;
	}
}
