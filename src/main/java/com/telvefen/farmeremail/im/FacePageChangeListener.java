/*
 * Keeps the face picker's dot indicator in step with its pager. The first and last pager positions
 * act only as edges that send the pager back inward.
 */
package com.telvefen.farmeremail.im;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.telvefen.farmeremail.R;

final class FacePageChangeListener implements ViewPager.OnPageChangeListener {

    FacePageChangeListener(final FaceRelativeLayout faceLayout) {
        this.faceLayout = faceLayout;
    }

    @Override
    public final void onPageSelected(final int position) {
        // Pager position 1 is face page 0, hence the minus one.
        faceLayout.currentPage = position - 1;
        faceLayout.selectDot(position);
        // The first and last pages bounce back to their neighbour
        if ((position == (faceLayout.dotViews.size() - 1)) || (position == 0)) {
            if (position == 0) {
                faceLayout.viewPager.setCurrentItem(position + 1);
                ((ImageView) faceLayout.dotViews.get(1)).setBackgroundResource(R.drawable.indicator_selected);
            } else {
                faceLayout.viewPager.setCurrentItem(position - 1);
                ((ImageView) faceLayout.dotViews.get(position - 1)).setBackgroundResource(R.drawable.indicator_selected);
            }
        }
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(final int position) {
    }

    private final FaceRelativeLayout faceLayout;
}
