/*
 * Caches the name TextView of one NameListAdapter row so a recycled view can be refilled directly.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.TextView;

/**
 * 名称列表项的管理类
 * 
 */
final class NameListHolder {

	TextView nameText = null;

	final NameListAdapter owner;

	NameListHolder(NameListAdapter owner) {
		this.owner = owner;
	}
}
