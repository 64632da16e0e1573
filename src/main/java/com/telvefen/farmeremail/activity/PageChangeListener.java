/*
 * Reacts to page selection in a BusinessActivity's ViewPager by sliding the tab indicator,
 * recolouring the tab labels and, for page 0 or 1, loading the first page of its list the first
 * time that page is shown. It reads and then overwrites the activity's shared tabIndex, so each
 * animation starts from the previously selected tab.
 */
package com.telvefen.farmeremail.activity;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.telvefen.farmeremail.R;

final class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final BusinessActivity activity;

    PageChangeListener(BusinessActivity businessActivity) {
        activity = businessActivity;
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        // The slide runs from the old tab offset to the new one. For example, with tabWidth 120,
        // moving from tab 0 to tab 1 slides from 0 to 120 px. tabIndex must be read here, before
        // the next line replaces it.
        Animation animation = new TranslateAnimation(activity.tabIndex * activity.tabWidth, i * activity.tabWidth, 0.0f, 0.0f);
        activity.tabIndex = i;
        // setFillAfter keeps the indicator at the end position once the 50 ms animation ends,
        // because a TranslateAnimation does not move the view itself.
        animation.setFillAfter(true);
        animation.setDuration(50);
        activity.indicator.startAnimation(animation);
        int current = activity.viewPager.getCurrentItem();
        // Every child of tabLayout is cast to TextView, so any other kind of child throws
        // ClassCastException.
        for (int child = 0; child < activity.tabLayout.getChildCount(); child++) {
            if (child != current) {
                ((TextView) activity.tabLayout.getChildAt(child)).setTextColor(activity.getResources().getColor(R.color.dim_foreground_holo_light));
            } else {
                ((TextView) activity.tabLayout.getChildAt(child)).setTextColor(activity.getResources().getColor(R.color.primary_text_holo_light));
            }
        }
        // Only pages 0 and 1 trigger requestList, and only while that page's adapter is still
        // null.
        switch (activity.viewPager.getCurrentItem()) {
            case 0:
                if (activity.buyAdapter == null) {
                    // Asks for page 1 of the buy list with the buy state's keyword and the
                    // activity's current area.
                    activity.requestList(1, activity.buyState.keyword, activity.areaId);
                    return;
                }
                return;
            case 1:
                if (activity.sellAdapter == null) {
                    activity.requestList(1, activity.sellState.keyword, activity.areaId);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
