/*
 * Lists messages held in a JSONArray alongside a parallel list of MessageItem objects, each
 * carrying a message's MID, checked flag and position. When displayMode is not 1, each row shows a
 * CheckBox tagged with its position. CheckBoxClickListener writes the flag and position into the
 * matching MessageItem, and getCheckedIds and deleteChecked read them back. Deletions rebuild the
 * JSON array without the chosen indexes, then rebuild items with loadItems, which clears all check
 * state.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

public final class MessageListAdapter extends BaseAdapter {
	private JSONArray messages = null;
	private LayoutInflater inflater = null;
	/**
	 * Chosen at construction and fixed; values other than 0 to 3 leave the status view's text as
	 * the recycled row had it.
	 */
	private int listMode = -1;
	/**
	 * A value of 1 hides the checkboxes; any other value shows them, and it is set through
	 * setDisplayMode.
	 */
	private int displayMode = 1;
	/**
	 * Raw list of MessageItem, indexed like messages and read directly by CheckBoxClickListener.
	 */
	ArrayList items = null;
	private CheckBoxClickListener checkListener = null;

	public MessageListAdapter(JSONArray messages, Context context, int mode) {
		this.messages = messages;
		inflater = LayoutInflater.from(context);
		listMode = mode;
		checkListener = new CheckBoxClickListener(this);
		loadItems();
	}

	/**
	 * Reformats yyyy/MM/dd HH:mm:ss to yyyy-MM-dd; on a ParseException null is returned.
	 */
	private static String formatDate(String date) {
		String sendTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date d = sdf.parse(date);
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			sendTime = sdf.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sendTime;
	}

	/**
	 * Copies every message whose index is not in positions into a new array; with five messages
	 * and positions 1 and 3, entries 0, 2 and 4 remain.
	 */
	private void removeItems(ArrayList positions) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < messages.length(); i++) {
			boolean flag = true;
			int j = 0;
			for (j = 0; j < positions.size(); j++) {
				if (i == ((Integer) positions.get(j)).intValue()) {
					flag = false;
					break;
				}
			}
			if (flag)
				array.put((JSONObject) messages.opt(i));
		}
		messages = array;
	}

	/**
	 * Rebuilds items from scratch, so every checked flag and recorded position is lost; a message
	 * whose MID cannot be read gets no MessageItem.
	 */
	private void loadItems() {
		items = null;
		items = new ArrayList();
		for (int i = 0; i < messages.length(); i++) {
			JSONObject obj = (JSONObject) messages.opt(i);
			MessageItem item = new MessageItem(this);
			try {
				item.mid = obj.getString("MID");
				items.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the checked flags are reset; positions stay, and no notifyDataSetChanged is issued
	 * here.
	 */
	public final void clearChecked() {
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			MessageItem item = (MessageItem) iter.next();
			item.checked = false;
		}
	}

	public final void removeAt(int position) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < messages.length(); i++) {
			// An index outside the array removes nothing, yet check state is still cleared by
			// loadItems.
			if (i != position)
				array.put((JSONObject) messages.opt(i));
		}
		messages = array;
		loadItems();
		notifyDataSetChanged();
	}

	public final void addItems(JSONArray msgs) {
		if (msgs != null) {
			// Each appended message also gets a MessageItem, kept even when MID is missing, in
			// which case mid stays empty.
			for (int i = 0; i < msgs.length(); i++) {
				JSONObject mObj = (JSONObject) msgs.opt(i);
				messages.put(mObj);
				MessageItem item = new MessageItem(this);
				try {
					item.mid = mObj.getString("MID");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				items.add(item);
			}
		}
	}

	public final void deleteChecked() {
		ArrayList positions = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			MessageItem oItem = (MessageItem) items.get(i);
			if (oItem.checked) {
				// The position was stored by CheckBoxClickListener when the box was ticked, and it
				// indexes the messages array.
				positions.add(Integer.valueOf(oItem.position));
				oItem.position = -2;
				oItem.checked = false;
			}
		}
		removeItems(positions);
		loadItems();
		notifyDataSetChanged();
	}

	public final void setDisplayMode(int mode) {
		displayMode = mode;
	}

	public final int getDisplayMode() {
		return displayMode;
	}

	public final String getCheckedIds() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			MessageItem itemObj = (MessageItem) items.get(i);
			if (itemObj.checked) {
				buffer.append(itemObj.mid);
				buffer.append(",");
			}
		}
		String tempString = buffer.toString();
		// Drops the trailing comma, so checked MIDs a and b give a,b, and no checked items give an
		// empty string.
		if (tempString.length() > 1)
			tempString = tempString.substring(0, tempString.length() - 1);
		return tempString;
	}

	@Override
	public final int getCount() {
		return messages.length();
	}

	@Override
	public final Object getItem(int position) {
		Object item = null;
		try {
			// For an out-of-range index the position itself is returned as an Integer.
			item = messages.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
			item = Integer.valueOf(position);
		}
		return item;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder = null;
		if (convertView == null) {
			convertView = (ViewGroup) inflater.inflate(R.layout.email_item,
					null);
			ViewUtils.adjustLayout((ViewGroup) convertView);
			holder = new MessageViewHolder(this);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.email_item_check);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.email_item_title);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.email_item_time);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.email_item_status);
			holder.senderView = (TextView) convertView
					.findViewById(R.id.email_item_send);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		if (displayMode == 1)
			holder.checkBox.setVisibility(View.GONE);
		else {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(((MessageItem) items.get(position)).checked);
		}
		// CheckBoxClickListener uses this tag to find the row's MessageItem, so it is reset on
		// every bind.
		holder.checkBox.setTag(Integer.valueOf(position));
		holder.checkBox.setOnClickListener(checkListener);

		ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) holder.titleView
				.getLayoutParams();
		ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) holder.statusView
				.getLayoutParams();
		// With the checkbox gone, title and status get a 30-unit left margin scaled by
		// ViewUtils.scale; with it shown, they get 6 units.
		if (holder.checkBox.getVisibility() == View.GONE) {
			params1.leftMargin = ViewUtils.scale(30);
			holder.titleView.setLayoutParams(params1);
			params2.leftMargin = ViewUtils.scale(30);
			holder.statusView.setLayoutParams(params2);
		} else {
			params1.leftMargin = ViewUtils.scale(6);
			holder.titleView.setLayoutParams(params1);
			params2.leftMargin = ViewUtils.scale(6);
			holder.statusView.setLayoutParams(params2);
		}

		JSONObject oMessage = (JSONObject) messages.opt(position);
		// A missing key stops binding at that field, so later views keep any text a recycled row
		// held.
		try {
			holder.titleView.setText(oMessage.getString("MTITLE"));
			holder.timeView.setText(formatDate(oMessage.getString("SENDTIME")));
			holder.senderView.setText(oMessage.getString("SENDNAME"));
			// 列表类型 0、2 显示 PERSHOW，1、3 显示买卖方向
			if (listMode == 0
					|| listMode == 2)
				holder.statusView.setText(oMessage.getString("PERSHOW"));
			else if (listMode == 1
					|| listMode == 3)
				if ("2".equals(oMessage.getString("MMFX")))
					holder.statusView.setText("卖出");
				else
					holder.statusView.setText("买进");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
