/*
 * Toggles the CheckItem behind a tapped name row, finding it through the position tag set in
 * getView. It then updates that row's background and the adapter's select-all box to match.
 */
package com.telvefen.farmeremail.adapter;

import android.view.View;
import android.widget.TextView;

import java.util.Iterator;

import com.telvefen.farmeremail.R;

final class CheckItemClickListener implements View.OnClickListener {
	final CheckItemAdapter adapter;
	
	CheckItemClickListener(CheckItemAdapter adapter) {
		this.adapter = adapter;
	}
	
	public final void onClick(View v) {
		TextView nameView = (TextView)v;
		Integer position = (Integer)v.getTag();
		
		CheckItem item = (CheckItem)adapter.items.get(position);
		
		// Checking an item rescans every item, so select-all is ticked only when none remain
		// unchecked; unchecking always clears it.
		if (!item.checked) {
			item.checked = true;
			
			boolean allChecked = true;
			Iterator iterator = adapter.items.iterator();
			while (iterator.hasNext()) {
				CheckItem checkItem = (CheckItem)iterator.next();
				if (!checkItem.checked) {
					allChecked = false;
					break;
				}
			}
			
			adapter.selectAll.setChecked(allChecked);
			
			nameView.setBackgroundResource(R.drawable.checkbox_check);
		} else {
			item.checked = false;
			adapter.selectAll.setChecked(false);
			
			nameView.setBackgroundResource(R.drawable.checkbox_uncheck);
		}
	}
	
}
