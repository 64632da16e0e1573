/*
 * Caches a recycled check row's name view so getView skips lookups.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.TextView;

final class CheckItemViewHolder {
	final CheckItemAdapter adapter;
	TextView nameView = null;
	
	CheckItemViewHolder(CheckItemAdapter adapter) {
		this.adapter = adapter;
	}
}
