/*
 * Finishes the question screen's filter-panel hide animation; only the end callback does work.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;
import android.view.animation.Animation;

final class FarmingQuestionAnimationListener  implements Animation.AnimationListener {
	final FarmingQuestionActivity activity;

	FarmingQuestionAnimationListener(FarmingQuestionActivity activity) {
		this.activity = activity;
	}

	/**
	 * When the animation ends, the panel is gone, scrolled by scrollOffset and made non-clickable,
	 * so it takes no clicks while hidden.
	 */
	public final void onAnimationEnd(Animation paramAnimation) {
		this.activity.filterPanel.setVisibility(View.GONE);
		this.activity.filterPanel.scrollBy(0, this.activity.scrollOffset);
		this.activity.filterPanel.setClickable(false);
	}

	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	public final void onAnimationStart(Animation paramAnimation) {
	}
}
