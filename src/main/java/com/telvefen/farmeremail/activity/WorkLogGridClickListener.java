/*
 * Opens WorkLogPreviewActivity for a tapped work log image. The tapped position and the whole
 * image address array are passed as extras.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点击某张农事日志图片，打开预览
 *
 */
final class WorkLogGridClickListener implements AdapterView.OnItemClickListener {
	final WorkLogInfoActivity activity;
	private final String[] imageUrls;

	WorkLogGridClickListener(WorkLogInfoActivity workLogInfoActivity, String[] imageIds) {
		activity = workLogInfoActivity;
		imageUrls = imageIds;
	}

	@Override
	public final void onItemClick(AdapterView<?> pbV, View view,
			int position, long id) {
		Intent i = new Intent(activity, WorkLogPreviewActivity.class);
		i.putExtra("POSITION", position);
		// The full array is passed, not one address, so the preview receives every image and the
		// position of the tapped one.
		i.putExtra("IMAGE_URL", imageUrls);
		activity.startActivity(i);
		// The position is logged at error level.
		Log.e("workinfo gridview position", position + "");
	}
}
