/*
 * A Runnable that, each time it runs, scrolls RegisterRealNameActivity's formScroll fully down
 * with FOCUS_DOWN.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

/**
 * Scrolls the form to its end while the area popup opens, so the tapped row stays in sight.
 */
final class ScrollToCityTask implements Runnable {
	final RegisterRealNameActivity activity;

	ScrollToCityTask(RegisterRealNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.formScroll.fullScroll(View.FOCUS_DOWN);
	}
}
