/*
 * Backs a list of checkable entries built from a JSON array. Each entry's checked flag lives in a
 * CheckItem, and the overall state is mirrored on a separate select-all CheckBox. The constructor
 * parses the array into items, and getView binds each name row and passes taps to one shared
 * CheckItemClickListener that flips the flag. Callers read the selection back as a pipe-delimited
 * string of unchecked ids or a space-separated string of checked names. restoreSelection accepts
 * the same pipe format that getUncheckedIds produces, so a saved selection can be fed straight
 * back in.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

public final class CheckItemAdapter extends BaseAdapter {
	/**
	 * Raw list of CheckItem; package-visible so the click listener can read and flip entries by
	 * position.
	 */
	ArrayList items = null;
	CheckBox selectAll = null;

	private LayoutInflater inflater = null;
	private CheckItemClickListener clickListener = new CheckItemClickListener(this);
	/**
	 * A value of 2 makes loadItems read the AREAID and AREANAME keys; any other value makes it
	 * read INFOID and INFONAME.
	 */
	private int dataType = 0;

	public CheckItemAdapter(Context context, JSONArray array, int type, CheckBox checkBox) {
		inflater = LayoutInflater.from(context);
		selectAll = checkBox;
		items = new ArrayList();

		dataType = type;
		loadItems(array);
	}
	
	private void loadItems(JSONArray jsonArr) {
		// On a null or empty array it returns before touching selectAll, so the box keeps whatever
		// state it had.
		if (jsonArr == null || jsonArr.length() <= 0) return;
		for (int i = 0; i < jsonArr.length(); i ++) {
			CheckItem item = new CheckItem(this);
			JSONObject jsonObj = (JSONObject)jsonArr.opt(i);

			// If a key is missing, the exception is printed and the item is still added: a missing
			// id leaves both fields empty, and a missing name leaves only the name empty.
			try {
				if (dataType == 2) {
					item.infoId = jsonObj.getString("AREAID");
					item.name = jsonObj.getString("AREANAME");
				} else {
					item.infoId = jsonObj.getString("INFOID");
					item.name = jsonObj.getString("INFONAME");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			items.add(item);
		}

		// New CheckItems start checked, so the select-all box is ticked to match.
		selectAll.setChecked(true);
	}
	
	/**
	 * Builds "|id|id|" from the unchecked items. With a checked, b unchecked and c unchecked it
	 * returns "|b|c|"; with nothing unchecked the buffer is just "|" and becomes "".
	 */
	public final String getUncheckedIds() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("|");
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			CheckItem item = (CheckItem)iterator.next();
			if (!item.checked) {
				buffer.append(item.infoId);
				buffer.append("|");
			}
		}
		
		String unchecked = buffer.toString();
		if (unchecked.length() == 1) unchecked = "";
		
		return unchecked;
	}
	
	// Unchecks the ids of a "|id|id|" string; "-1" unchecks all, anything else checks all
	public final void restoreSelection(String uncheckedIds) {
		// The length test must exceed 2 because the first and last characters are cut off; "|b|c|"
		// becomes "b|c", then "b,c", then splits into b and c. "-1" has length 2, so it falls
		// through to the next branch.
		if (uncheckedIds != null && uncheckedIds.length() > 2 && items != null) {
			String[] unchecked = uncheckedIds.substring(1, uncheckedIds.length() - 1).replace("|", ",").split(",");
			for (int i = 0; i < unchecked.length; i ++) {
				Iterator iterator = items.iterator();
				while (iterator.hasNext()) {
					CheckItem item = (CheckItem)iterator.next();
					// The break stops at the first item whose id matches, so only that item is
					// unchecked for each listed id.
					if (unchecked[i].equals(item.infoId)) {
						item.checked = false;
						// Select-all is cleared only when a listed id actually matches an item.
						selectAll.setChecked(false);
						break;
					}
				}
			}
		} else if (uncheckedIds != null && uncheckedIds.equals("-1")) {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				CheckItem item = (CheckItem)iterator.next();
				item.checked = false;
			}
			
			selectAll.setChecked(false);
		} else {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				CheckItem item = (CheckItem)iterator.next();
				item.checked = true;
			}
			
			selectAll.setChecked(true);
		}
	}
	
	/**
	 * Refreshes the rows through notifyDataSetChanged but leaves selectAll as it is.
	 */
	public final void setAllChecked(boolean allChecked) {
		if (items != null && items.size() > 0) {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				CheckItem item = (CheckItem)iterator.next();
				item.checked = allChecked;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns " name name " with leading and trailing spaces, or "" when nothing is checked,
	 * because a lone space has length 1.
	 */
	public final String getCheckedNames() {
		StringBuffer buffer = new StringBuffer();

		buffer.append(" ");
		Iterator iterator = items.iterator();

		while (iterator.hasNext()) {
			CheckItem item = (CheckItem)iterator.next();
			if (item.checked) {
				buffer.append(item.name);
				buffer.append(" ");
			}
		}

		String checked = buffer.toString();
		if (checked.length() == 1) checked = "";

		return checked;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView through the holder kept in its tag, and shows the checked state with a
	 * background drawable on the name view.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		CheckItemViewHolder holder;
		ViewGroup itemView;

		if (convertView == null) {
			holder = new CheckItemViewHolder(this);

			itemView = (ViewGroup)inflater.inflate(R.layout.list_item_checkbtn, null);
			ViewUtils.applyStyle(itemView);

			holder.nameView = (TextView)itemView.findViewById(R.id.item_checkbtn_text);

			convertView = itemView;
			convertView.setTag(holder);
		} else {
			holder = (CheckItemViewHolder)convertView.getTag();
		}

		// The position tag is reset on every bind because a recycled row may now stand for a
		// different item; the click listener reads it to find the item.
		holder.nameView.setTag(position);
		holder.nameView.setOnClickListener(clickListener);

		CheckItem item = (CheckItem)items.get(position);
		
		holder.nameView.setText(item.name);
		if (item.checked) {
			holder.nameView.setBackgroundResource(R.drawable.checkbox_check);
		} else {
			holder.nameView.setBackgroundResource(R.drawable.checkbox_uncheck);
		}

		return convertView;
	}

}
