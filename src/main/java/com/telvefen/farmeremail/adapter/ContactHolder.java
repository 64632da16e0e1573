/*
 * Caches the child views of one contact_item row so ContactListAdapter can refill a recycled row
 * without searching the layout again.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 联系人列表项的视图管理类
 * 
 *
 */
final class ContactHolder {

	final ContactListAdapter owner;
	
	LinearLayout headerLayout = null;
	LinearLayout letterLayout = null;
	TextView letterText = null;
	ImageView avatar = null;
	TextView nameText = null;
	TextView extraText = null;

	ContactHolder(ContactListAdapter owner) {
		
		this.owner = owner;
	}
}
