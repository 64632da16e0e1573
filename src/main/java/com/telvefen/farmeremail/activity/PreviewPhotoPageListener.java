package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.adapter.PhotoGridAdapter;
import com.telvefen.farmeremail.common.SubPhoto;

final class PreviewPhotoPageListener implements android.support.v4.view.bb {
	final PreviewPhotoActivity activity;

	PreviewPhotoPageListener(PreviewPhotoActivity activity) {
		this.activity = activity;
	}

	/**
	 * On a page change, stores the page index in the checkbox tag and copies that photo's selected
	 * state into it.
	 */
	@Override
	public final void a(int position) {
		activity.selectBox.setTag(position);
		activity.selectBox.setChecked(((SubPhoto) PhotoGridAdapter.photos
				.get(position)).selected);
	}

	@Override
	public final void a(int position, float offset) {

	}

	@Override
	public final void b(int state) {
	}

}
