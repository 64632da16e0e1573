/*
 * Keeps the preview screen's select checkbox in step with the page shown. Each newly selected page
 * stores its position in the checkbox tag and copies that photo's selected state from
 * PhotoGridAdapter's shared static photo list.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.adapter.PhotoGridAdapter;
import com.telvefen.farmeremail.common.SubPhoto;

final class PreviewPhotoPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final PreviewPhotoActivity activity;

	PreviewPhotoPageListener(PreviewPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		activity.selectBox.setTag(position);
		activity.selectBox.setChecked(((SubPhoto) PhotoGridAdapter.photos
				.get(position)).selected);
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

}
