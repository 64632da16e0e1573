/*
 * Caches the header, section label, avatar, name and remark views of one ContactListAdapter2 row,
 * stored as the row's tag so recycled rows are rebound without new lookups.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * {@link ContactListAdapter2}的列表项视图
 */
final class ContactViewHolder2 {
	
	final ContactListAdapter2 adapter;
	
	ContactViewHolder2(ContactListAdapter2 pAdapter) {
		this.adapter = pAdapter;
	}
	
	/* View引用集 */
	LinearLayout headerLayout;
	LinearLayout sectionLayout;
	TextView sectionText;
	ImageView avatar;
	TextView nameText;
	TextView subText;
	
}
