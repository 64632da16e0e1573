package com.telvefen.farmeremail.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.telvefen.farmeremail.config.AppConfig;

/**
 * On each layout pass, if the reply panel is visible and ends above the screen bottom, scrolls the
 * list so the point at targetY lines up with the panel's top. It then focuses and clears the reply
 * box.
 */
final class WorkLogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final WorkLogActivity activity;
	private final int targetY;
	private final EditText editText;

	WorkLogLayoutListener(WorkLogActivity activity, int targetY,
			EditText editText) {
		this.activity = activity;
		this.targetY = targetY;
		this.editText = editText;
	}

	@Override
	public final void onGlobalLayout() {
		Rect r = new Rect();
		activity.replyPanel.getGlobalVisibleRect(r);
		if (activity.replyPanel.getVisibility() == View.VISIBLE
				&& r.bottom < AppConfig.screenHeight) {
			// For example, targetY 900 with the panel top at 600 scrolls by 300, moving that point
			// up to 600.
			int scrollY = targetY - r.top;
			activity.listView.smoothScrollBy(scrollY, 0);
			editText.requestFocus();
			editText.setText("");
		}
	}
}
