/*
 * Caches the name TextView of one SelectableNameAdapter row, including the blank first row, for
 * reuse.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.TextView;

/**
 * 名称列表项的管理类
 * 
 */
final class SelectableNameHolder {

	TextView nameText = null;

	final SelectableNameAdapter owner;

	SelectableNameHolder(SelectableNameAdapter owner) {
		this.owner = owner;
	}
}
