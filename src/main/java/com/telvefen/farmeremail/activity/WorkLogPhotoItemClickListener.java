/*
 * Opens the photo preview for a tapped thumbnail, passing the tapped position and the String[] of
 * image URLs kept in the tag of the tapped item's parent view.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

public final class WorkLogPhotoItemClickListener implements
		AdapterView.OnItemClickListener {
	final WorkLogActivity activity;

	public WorkLogPhotoItemClickListener(WorkLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent it = new Intent(activity, WorkLogPreviewActivity.class);
		// The parent's tag must be a String[], or the cast throws.
		String[] photos = (String[]) ((View) view.getParent()).getTag();
		it.putExtra("POSITION", position);
		it.putExtra("IMAGE_URL", photos);
		activity.startActivity(it);
	}
}
