/*
 * Caches a recycled subscription row's name, checkbox, status text and status icon so getView
 * binds without lookups.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class SubscribeViewHolder {
	final SubscribeAdapter adapter;
	TextView nameView = null;
	CheckBox checkBox = null;
	TextView statusView = null;
	ImageView statusIcon = null;
	
	SubscribeViewHolder(SubscribeAdapter adapter) {
		this.adapter = adapter;
	}
}
