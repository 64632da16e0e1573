/*
 * A Runnable that, each time it runs, scrolls RegistActivityNew3's formScroll fully down with
 * FOCUS_DOWN.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

/**
 * Scrolls the registration form to its end while the area popup opens.
 */
final class ScrollToBottomTask implements Runnable {
	final RegistActivityNew3 activity;

	ScrollToBottomTask(RegistActivityNew3 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.formScroll.fullScroll(View.FOCUS_DOWN);
	}
}
