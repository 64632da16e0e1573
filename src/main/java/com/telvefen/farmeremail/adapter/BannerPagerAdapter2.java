/*
 * Supplies ViewPager pages, each showing one drawable resource from a fixed id array as an
 * ImageView background. instantiateItem creates a page and adds it to the container, and
 * destroyItem removes it again. The page view is its own key object, which isViewFromObject
 * compares by identity.
 */
package com.telvefen.farmeremail.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvefen.farmeremail.common.BitmapLoader;

public final class BannerPagerAdapter2 extends PagerAdapter {
    private Activity activity = null;
    private int count = 0;
    private int[] imageIds;
    BitmapLoader loader = null;

    public BannerPagerAdapter2(Activity activity, int[] imageIds) {
        loader = new BitmapLoader(activity);
        this.activity = activity;
        this.imageIds = imageIds;
        this.count = imageIds.length;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final int getCount() {
        // Reports one page more than the current count, so 3 images start with 4 pages. count
        // begins at the array length and grows in instantiateItem.
        return count + 1;
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        // Positions past the end wrap around and grow the page count by one
        if (position >= imageIds.length) {
            // With 3 images, position 3 maps to image 0 and count becomes 4, so getCount then
            // reports 5.
            position %= imageIds.length;
            ++count;
        }
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundResource(imageIds[position]);
        ((ViewGroup) container).addView(imageView);
        return imageView;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View)object);
    }

    @Override
    public final int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
