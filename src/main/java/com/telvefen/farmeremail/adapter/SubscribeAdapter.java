/*
 * Lists subscription entries from a JSON array as rows, each with a CheckBox and a status line
 * drawn from a SubscribeItem's checked flag and two tempInfo texts. Checkbox taps go to one shared
 * SubscribeCheckListener, which also records each choice in SubscribeSelectActivity.selectedMap.
 * Callers can check items by id, clear items restricted by a permission array, toggle all items,
 * and collect the checked ids. The select-all box is ticked on construction and cleared by
 * applyPermissions whenever an item is restricted.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

public final class SubscribeAdapter extends BaseAdapter {
	CheckBox selectAll = null;
	ArrayList items = null;
	
	private LayoutInflater inflater = null;
	private JSONArray jsonArray = null;
	private SubscribeCheckListener checkListener = new SubscribeCheckListener(this);
	
	public SubscribeAdapter(Context context, JSONArray jsonArr, CheckBox selectAll) {
		inflater = LayoutInflater.from(context);
		this.selectAll = selectAll;
		items = new ArrayList();
		
		loadItems(jsonArr);
		
		// Ticked even for an empty or null array, because new items start checked.
		this.selectAll.setChecked(true);
	}
	
	private void loadItems(JSONArray jsonArr) {
		if (jsonArr == null || jsonArr.length() <= 0) return;
		
		for (int i = 0; i < jsonArr.length(); i ++) {
			JSONObject jsonObj = (JSONObject)jsonArr.opt(i);
			
			SubscribeItem item = new SubscribeItem(this);
			// The add call sits inside the try, so an entry missing ID or NAME is skipped entirely
			// rather than added with defaults.
			try {
				item.infoId = jsonObj.getString("ID");
				item.name = jsonObj.getString("NAME");
				items.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Returns the first item with that id, or null; item is reset on each miss so that a finished
	 * loop without a match yields null.
	 */
	public final SubscribeItem findItem(String infoId) {
		SubscribeItem item = null;

		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			item = (SubscribeItem)iterator.next();
			if (item.infoId.equals(infoId)) {
				break;
			} else {
				item = null;
			}
		}
		
		return item;
	}
	
	/**
	 * Updates every item carrying that id and leaves selectAll unchanged.
	 */
	public final void setItemChecked(String infoId, boolean isChecked) {
		Iterator iterator = items.iterator();
		
		while (iterator.hasNext()) {
			SubscribeItem item = (SubscribeItem)iterator.next();
			
			if (item.infoId.equals(infoId)) {
				item.checked = isChecked;
			}
		}
		
		notifyDataSetChanged();
	}
	
	// Unchecks every item that has a restricting INFODROIT entry
	public final void applyPermissions(JSONArray jsonArr) {
		jsonArray = jsonArr;
		try {
			if (jsonArray != null) {
				Iterator iterator = items.iterator();

				while (iterator.hasNext()) {
					SubscribeItem item = (SubscribeItem)iterator.next();
					
					String subscribeId = item.infoId;
					
					for (int i = 0; i < jsonArray.length(); i ++) {
						JSONObject obj = (JSONObject)jsonArray.get(i);
						// Pipes are stripped before the length test; for example "|1|2|3|4|"
						// becomes "1234", whose length of 4 passes the test and unchecks the item.
						String infoDroit = obj.getString("INFODROIT").replace("|", "");
						
						if (obj.getString("INFOID").equals(subscribeId) && infoDroit.length() > 3) {
							// Items without a restricting entry keep their current state; this
							// method never re-checks anything.
							item.checked = false;
							selectAll.setChecked(false);
						}
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Sets only the checked flags; selectAll and the tempInfo texts are left as they are.
	 */
	public final void setAllChecked(boolean allChecked) {
		Iterator iterator = null;
		
		if (allChecked) {
			iterator = items.iterator();
			while (iterator.hasNext()) {
				SubscribeItem item = (SubscribeItem)iterator.next();
				item.checked = true;
			}
		} else {
			iterator = items.iterator();
			while (iterator.hasNext()) {
				SubscribeItem item = (SubscribeItem)iterator.next();
				item.checked = false;
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * A buffer "a,b," splits to a and b because split drops trailing empty strings, but with
	 * nothing checked "" splits to one empty string.
	 */
	public final String[] getCheckedIds() {
		if (items == null) return new String[0];
		
		StringBuffer buffer = new StringBuffer();
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			SubscribeItem item = (SubscribeItem)iterator.next();
			if (item.checked) {
				buffer.append(item.infoId);
				buffer.append(",");
			}
		}
		
		return buffer.toString().split(",");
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

	public final View getView(int position, View convertView, ViewGroup parent) {
		SubscribeViewHolder holder;
		ViewGroup itemView;
		
		if (convertView == null) {
			holder = new SubscribeViewHolder(this);
			
			itemView = (ViewGroup)inflater.inflate(R.layout.list_item_subscribe, null);
			ViewUtils.applyStyle(itemView);
			
			holder.nameView = (TextView)itemView.findViewById(R.id.item_subscribe_name);
			holder.checkBox = (CheckBox)itemView.findViewById(R.id.item_subscribe_checkbox);
			holder.statusView = (TextView)itemView.findViewById(R.id.item_subscribe_status);
			holder.statusIcon = (ImageView)itemView.findViewById(R.id.item_subscribe_status_icon);
			
			convertView = itemView;
			convertView.setTag(holder);
		} else {
			holder = (SubscribeViewHolder)convertView.getTag();
		}
		
		// The position tag is reset on every bind so the listener finds the right item on a
		// recycled row.
		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(checkListener);
		
		SubscribeItem item = (SubscribeItem)items.get(position);
		
		// Setting the state in code does not fire the OnClickListener, so binding does not run the
		// listener's logic.
		holder.checkBox.setChecked(item.checked);
		if (item.checked) {
			holder.statusView.setText("已选：全选");
		} else {
			// An unchecked row shows an empty label and hides the icon when both texts are empty.
			// Otherwise it shows tempInfo2 alone if it is longer than one character, or tempInfo
			// followed by tempInfo2, and shows the icon.
			if (item.tempInfo.length() <= 0 && item.tempInfo2.length() <= 0) {
				holder.statusView.setText("已选：空");
				holder.statusIcon.setVisibility(View.GONE);
			} else {
				Log.e("subscribe temp info ->", item.tempInfo2);
				if (item.tempInfo2.length() > 1) {
					holder.statusView.setText("已选：" + item.tempInfo2);
				} else {
					holder.statusView.setText("已选：" + item.tempInfo + item.tempInfo2);
				}
				holder.statusIcon.setVisibility(View.VISIBLE);
			}
		}
		
		// The row title is the name, a fixed service label, and the id in parentheses.
		holder.nameView.setText(item.name + "信息服务订阅(" + item.infoId + ")");
		
		return convertView;
	}
	
}
