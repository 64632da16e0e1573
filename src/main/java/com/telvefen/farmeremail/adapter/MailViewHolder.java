/*
 * Caches a recycled mail row's icon, name, title, time and attachment views for getView.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MailViewHolder {
	final MailListAdapter adapter;
	ImageView icon = null;
	TextView nameView = null;
	TextView titleView = null;
	TextView timeView = null;
	ImageView attachIcon = null;
	
	MailViewHolder(MailListAdapter adapter) {
		this.adapter = adapter;
	}
}
