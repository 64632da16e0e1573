package com.telvefen.farmeremail.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 输入栏点击事件
 *
 */
final class WorkLogInfoTouchListener2 implements View.OnTouchListener {
	final WorkLogInfoActivity activity;

	/**
	 * Returning false lets the input handle the touch normally after the page scrolls down and its
	 * hint is reset.
	 */
	WorkLogInfoTouchListener2(WorkLogInfoActivity workLogInfoActivity) {
		activity = workLogInfoActivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.scrollToBottom();
		activity.replyInput.setHint("写评论 ");
		return false;
	}
}
