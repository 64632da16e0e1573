package com.telvefen.farmeremail.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class HorizontalScrollDetector extends GestureDetector.SimpleOnGestureListener {
	final MyScrollView scrollView;

	HorizontalScrollDetector(MyScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * Claims the scroll only when vertical movement dominates, e.g. dx 3, dy 10 gives true.
	 */
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return Math.abs(distanceY) > Math.abs(distanceX);
	}
}
