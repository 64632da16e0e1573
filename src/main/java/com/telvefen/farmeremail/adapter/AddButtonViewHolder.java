/*
 * Caches the icon and label views of one AddButtonAdapter cell so recycled views skip
 * findViewById.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * {@link AddButtonAdapter}的列表项视图
 */
final class AddButtonViewHolder {
	
	final AddButtonAdapter adapter;
	
	AddButtonViewHolder(AddButtonAdapter pAdapter) {
		this.adapter = pAdapter;
	}
	
	/* View引用集 */
	ImageView iconView;
	TextView labelText;
	
}
