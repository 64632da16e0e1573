/*
 * Caches the image and checkbox of one PhotoGridAdapter cell so recycled cells are rebound without
 * lookups.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * {@link PhotoGridAdapter}的网格项视图
 */
final class PhotoViewHolder {
	
	final PhotoGridAdapter adapter;
	
	PhotoViewHolder(PhotoGridAdapter pAdapter) {
		this.adapter = pAdapter;
	}
	
	/* View引用集 */
	ImageView photoView;
	CheckBox checkBox;
	
}
