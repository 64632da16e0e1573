/*
 * Adjusts RegistActivityNew3's form scroll once, on the area popup's first layout. At that point
 * it records popupHeight and scrolls by however far popupY reaches into the popup's area at the
 * bottom of the screen.
 */
package com.telvefen.farmeremail.activity;

import android.view.ViewTreeObserver;

/**
 * Once the area popup is laid out, its height is known: the form scrolls up so the tapped label
 * (popupY) stays above the popup.
 */
final class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final RegistActivityNew3 activity;

	PopupLayoutListener(RegistActivityNew3 activity) {
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		// Removed first, so later layouts of the popup do not scroll the form again.
		activity.areaPopup.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		activity.popupHeight = activity.areaPopup.getContentView().getHeight();
		// Example: screenHeight 1920, popupHeight 600 and popupY 1500 give 1500 - 1320 = 180, so
		// the form scrolls up 180 pixels; a popupY at or above 1320 gives no scroll.
		int overlap = (int) (activity.popupY - (activity.screenHeight - activity.popupHeight));
		if (overlap > 0) {
			activity.formScroll.scrollBy(0, overlap);
		}
	}
}
