/*
 * Hides the reply panel and the keyboard when the touched view is dragged while the panel is
 * visible. It returns false, so the normal scrolling still happens.
 */
package com.telvefen.farmeremail.activity;

import android.view.MotionEvent;
import android.view.View;

final class WorkLogTouchListener implements View.OnTouchListener {
	final WorkLogActivity activity;

	WorkLogTouchListener(WorkLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (activity.replyPanel.getVisibility() == View.VISIBLE) {
				activity.replyPanel.setVisibility(View.GONE);
				activity.hideKeyboard();
			}
			break;
		}
		return false;
	}
}
