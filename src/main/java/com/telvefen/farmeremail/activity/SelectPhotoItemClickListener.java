/*
 * Opens the photo preview screen when a grid item is tapped, passing the item's position as the
 * "POSITION" extra.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class SelectPhotoItemClickListener implements
		AdapterView.OnItemClickListener {
	final SelectPhotoActivity activity;

	SelectPhotoItemClickListener(SelectPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(activity, PreviewPhotoActivity.class);
		it.putExtra("POSITION", position);
		activity.startActivity(it);
	}
}
