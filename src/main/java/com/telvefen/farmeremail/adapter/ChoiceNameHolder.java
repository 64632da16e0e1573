/*
 * Caches the name TextView of one ChoiceNameAdapter row so a recycled view can be refilled without
 * looking it up again.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.TextView;

/**
 * 名称列表项的管理类
 * 
 */
final class ChoiceNameHolder {

	TextView nameText = null;

	final ChoiceNameAdapter owner;

	ChoiceNameHolder(ChoiceNameAdapter owner) {
		this.owner = owner;
	}
}
