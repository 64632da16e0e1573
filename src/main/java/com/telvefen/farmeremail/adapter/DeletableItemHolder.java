/*
 * Keeps the name label and delete icon of one DeletableListAdapter row, found once at inflation
 * and reused on recycling.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * {@link DeletableListAdapter}的列表项视图
 */
final class DeletableItemHolder {
	
	final DeletableListAdapter adapter;
	
	DeletableItemHolder(DeletableListAdapter pAdapter) {
		this.adapter = pAdapter;
	}
	
	/* View引用集 */
	TextView  nameText;
	ImageView deleteButton;
	
}
