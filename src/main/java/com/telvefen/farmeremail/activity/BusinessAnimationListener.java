/*
 * Finishes the filter panel's animation: when it ends, the panel is taken out of layout, scrolled
 * and made unclickable; start and repeat do nothing.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;
import android.view.animation.Animation;

final class BusinessAnimationListener implements android.view.animation.Animation.AnimationListener {

	final BusinessActivity activity;

	BusinessAnimationListener(BusinessActivity businessActivity) {
		activity = businessActivity;
	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
		activity.filterPanel.setVisibility(View.GONE);
		// The scroll offset grows by filterPanelHeight each time this runs.
		activity.filterPanel.scrollBy(0, activity.filterPanelHeight);
		activity.filterPanel.setClickable(false);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}
}
