/*
 * Handles a row CheckBox tap after the box has toggled. It copies the new state into the
 * SubscribeItem at the tagged position and into the static SubscribeSelectActivity.selectedMap,
 * then updates the select-all box and refreshes the list.
 */
package com.telvefen.farmeremail.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.telvefen.farmeremail.activity.SubscribeSelectActivity;

import java.util.HashMap;
import java.util.Iterator;

final class SubscribeCheckListener implements View.OnClickListener {
	final SubscribeAdapter adapter;
	
	SubscribeCheckListener(SubscribeAdapter adapter) {
		this.adapter = adapter;
	}
	
	public final void onClick(View v) {
		CheckBox checkBox = (CheckBox)v;
		Integer position = (Integer)v.getTag();
		
		if (checkBox.isChecked()) {
			((SubscribeItem)adapter.items.get(position)).checked = true;
			// Checking records "" for the id only if the map already exists; unchecking creates
			// the map when needed and records "-1".
			if (SubscribeSelectActivity.selectedMap != null) {
				SubscribeSelectActivity.selectedMap.put(((SubscribeItem)adapter.items.get(position)).infoId, "");
			}
			
			// Select-all is ticked only when no item remains unchecked.
			boolean allChecked = true;
			Iterator iterator = adapter.items.iterator();
			
			while (iterator.hasNext()) {
				SubscribeItem item = (SubscribeItem)iterator.next();
				if (!item.checked) {
					allChecked = false;
					break;
				}
			}
			
			adapter.selectAll.setChecked(allChecked);
		} else {
			if (SubscribeSelectActivity.selectedMap == null) {
				SubscribeSelectActivity.selectedMap = new HashMap();
			}

			SubscribeSelectActivity.selectedMap.put(((SubscribeItem)adapter.items.get(position)).infoId, "-1");
			((SubscribeItem)adapter.items.get(position)).checked = false;
			((SubscribeItem)adapter.items.get(position)).tempInfo = "";
			((SubscribeItem)adapter.items.get(position)).tempInfo2 = "";
			
			adapter.selectAll.setChecked(false);
		}
		adapter.notifyDataSetChanged();
	}
	
}
