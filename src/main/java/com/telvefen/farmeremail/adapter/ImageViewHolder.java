/*
 * Holds the single account ImageView, found once per inflated row.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;

final class ImageViewHolder {
	final ImageListAdapter adapter;

	public ImageView image;

	ImageViewHolder(ImageListAdapter adapter) {
		this.adapter = adapter;
	}
}
