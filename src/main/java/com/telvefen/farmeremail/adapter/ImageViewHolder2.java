/*
 * Keeps the ImageView of one image row so ImageListAdapter2 can rebind recycled rows without
 * looking it up again.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;

/**
 * 图片列表项视图容器
 */
final class ImageViewHolder2{
	ImageViewHolder2(final ImageListAdapter2 owner) {
		this.owner = owner;
	}

	final ImageListAdapter2 owner;
	ImageView image;
}
