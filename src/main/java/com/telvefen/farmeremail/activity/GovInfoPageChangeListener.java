/*
 * Reacts to a government info page change. It slides the tab indicator from the previous tab to
 * the new one, scrolls the tab strip and updates the edge arrows. It then recolours the tab labels
 * and loads page 1 for a tab whose adapter has not been created yet.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.telvefen.farmeremail.R;

final class GovInfoPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final GovInfoActivity activity;

	GovInfoPageChangeListener(GovInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int paramInt) {
		int i = this.activity.viewPager.getCurrentItem();
		// The indicator moves horizontally by whole tab widths: from tab 2 to tab 3 it goes from
		// 2*tabWidth to 3*tabWidth.
		Animation localAnimation = new TranslateAnimation(this.activity.tabWidth * this.activity.scrollPosition, this.activity.tabWidth
				* paramInt, 0.0F, 0.0F);
		// True when moving left to a lower index; scrollPosition is updated next so the following
		// change starts from here.
		boolean bool = this.activity.scrollPosition > paramInt;
		this.activity.scrollPosition = paramInt;
		// fillAfter keeps the indicator at its end position once the 50 ms animation stops.
		localAnimation.setFillAfter(true);
		localAnimation.setDuration(50L);
		if (i >= 3) {
			this.activity.rightArrow.setVisibility(View.VISIBLE);
		} else {
			this.activity.rightArrow.setVisibility(View.GONE);
		}
		// Moving right onto tab 3 or higher shifts the strip one tab width right, and reaching tab
		// 8 hides leftArrow. Moving left onto tab 6 or lower shifts it one width back and reshows
		// leftArrow.
		if ( (!bool) && (i > 2)) {
			this.activity.tabScroll.smoothScrollBy(this.activity.tabWidth, 0);
			if (i == 8) {
				this.activity.leftArrow.setVisibility(View.GONE);
			}
		} else if ((bool) && (i < 7)) {
			this.activity.tabScroll.smoothScrollBy(-this.activity.tabWidth, 0);
			if (this.activity.leftArrow.getVisibility() == View.GONE) {
				this.activity.leftArrow.setVisibility(View.VISIBLE);
			}
		}
		this.activity.indicator.startAnimation(localAnimation);
		// The loop has no condition and ends inside, after every label is coloured gold for the
		// current tab and gray otherwise.
		for (int j = 0;; j++) {
			if (j >= this.activity.tabContainer.getChildCount()) {
				// A null adapter means the tab has not been loaded yet, so page 1 is fetched with
				// that tab's keyword; later visits keep the existing rows.
				switch (this.activity.viewPager.getCurrentItem()) {
					case 0:
						if (this.activity.adapter0 == null) {
							this.activity.loadInfoList("1", "10", this.activity.tabInfo0.Keyword, "");
						}
						break;
					case 1:
						if (this.activity.adapter1 == null) {
							this.activity.loadInfoList("1", "10", this.activity.tabInfo1.Keyword, "");
						}
						break;
					case 2:
						if (this.activity.adapter2 == null) {
							this.activity.loadInfoList("1", "10", this.activity.tabInfo2.Keyword, "");
						}
						break;
					case 3:
						if (this.activity.adapter3 == null) {
							this.activity.loadInfoList("1", "10", this.activity.tabInfo3.Keyword, "");
						}
						break;
					case 4:
						if (this.activity.adapter4 == null) {
							this.activity.loadInfoList("1", "10", this.activity.tabInfo4.Keyword, "");
						}
						break;
					case 5:
						if (this.activity.adapter5 == null) {
							this.activity.loadInfoList("1", "10", this.activity.tabInfo5.Keyword, "");
						}
						break;
					case 6:
						if (this.activity.adapter6 == null) {
							this.activity.loadInfoList("1", "10", this.activity.tabInfo6.Keyword, "");
						}
						break;
					case 7:
						if (this.activity.adapter7 == null) {
							this.activity.loadInfoList("1", "10", this.activity.tabInfo7.Keyword, "");
						}
						break;
					case 8:
						if (this.activity.adapter8 == null) {
							this.activity.loadInfoList("1", "10", this.activity.tabInfo8.Keyword, "");
						}
						break;
				}
				return;
			}
			if (j != i) {
				((TextView) this.activity.tabContainer.getChildAt(j)).setTextColor(this.activity.getResources().getColor(
						R.color.text_gray));
			} else {
				((TextView) this.activity.tabContainer.getChildAt(j)).setTextColor(this.activity.getResources().getColor(
						R.color.text_gold));
			}
		}
	}

	@Override
	public final void onPageScrolled(int paramInt, float paramFloat, int paramInt2) {
	}

	@Override
	public final void onPageScrollStateChanged(int paramInt) {
	}
}
