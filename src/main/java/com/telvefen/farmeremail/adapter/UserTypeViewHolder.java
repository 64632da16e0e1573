/*
 * Holds the type label of one UserTypeAdapter row; typeText stays null until the adapter assigns
 * it.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.TextView;

/**
 * {@link UserTypeAdapter}的列表项视图
 */
final class UserTypeViewHolder {
	
	final UserTypeAdapter adapter;
	TextView  typeText;
	
	UserTypeViewHolder(UserTypeAdapter pAdapter) {
		this.adapter = pAdapter;
		this.typeText = null;
	}
	
}
