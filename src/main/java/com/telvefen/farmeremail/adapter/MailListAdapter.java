/*
 * Backs a mail list with a LinkedList of raw JSONObjects and renders each row according to
 * listType. Type 0 shows sender, read state and attachment flag; type 1 shows recipient and send
 * time; type 2 shows a user name and SFTIME. Items arrive through the constructor and through
 * addItems, which either puts fresh mail ahead of the current head or appends at the end, and they
 * leave through removeItem. markRead edits the stored object so the next bind shows it as read,
 * and every timestamp passes through formatTime before display.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

public final class MailListAdapter extends BaseAdapter {
	/**
	 * Holds the JSONObjects taken from the arrays, so markRead's put changes the same object the
	 * list renders.
	 */
	public LinkedList items = new LinkedList();
	
	private LayoutInflater inflater = null;
	private Resources resources = null;
	private int listType = -1;
	
	public MailListAdapter(Context context, JSONArray mailArray, int type) {
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
		listType = type;
		
		items.clear();
		appendItems(mailArray);
	}

	// Drops the trailing seconds and zero-pads short dates to yyyy-MM-dd HH:mm
	private static String formatTime(String recieveTime) {
		// The input must carry a trailing seconds field, a space and a slash-separated date;
		// cutting the last three characters removes ":ss".
		recieveTime = recieveTime.substring(0, recieveTime.length() - 3);
		String format = recieveTime;
		// At 16 or more characters the value already has the shape yyyy/MM/dd HH:mm, so only the
		// slashes are swapped for dashes.
		if (recieveTime.length() >= 16) {
			format = format.replaceAll("/", "-");
		} else {
			String[] parts = recieveTime.split(" ");
			String[] parts1 = parts[0].split("/");
			String[] parts2 = parts[1].split(":");
			
			// Month and day go through parseInt and are padded numerically, while hour and minute
			// are padded by string length; a value shaped yyyy/M/d H:mm comes out as yyyy-MM-dd
			// HH:mm.
			int month = Integer.parseInt(parts1[1]);
			int day = Integer.parseInt(parts1[2]);
			
			String month2 = month < 10 ? "0" + month : "" + month;
			String day2 = day < 10 ? "0" + day : "" + day;
			format = parts1[0] + "-" + month2 + "-" + day2;
			if (parts2[0].length() == 1) {
				parts2[0] = "0" + parts2[0];
			}
			if (parts2[1].length() == 1) {
				parts2[1] = "0" + parts2[1];
			}
			format += " " + parts2[0] + ":" + parts2[1];
		}
		
		return format;
	}
	
	private void appendItems(JSONArray appendItems) {
		// A null array is ignored; each element is cast straight to JSONObject.
		if (appendItems == null) return;
		
		for (int i = 0; i < appendItems.length(); i++) {
			items.add((JSONObject)appendItems.opt(i));
		}
	}

	/**
	 * Only type 0 lists change. A READTIME shorter than 4 characters is replaced with a marker
	 * text of 5 characters, which is long enough for getView to draw the row as read. There is no
	 * refresh here, so the row changes on its next bind.
	 */
	public final void markRead(int position) {
		JSONObject item = (JSONObject)items.get(position);
		
		try {
			if (listType == 0) {
				if (item.getString("READTIME").length() < 4) {
					item.put("READTIME", "本地已查看");
					items.set(position, item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public final void addItems(JSONArray addItems, int type) {
		if (addItems == null) return;
		
		if (type == 1) {
			// Prepends new items until the current first item is reached
			try {
				// On an empty list there is no first item, so every new item is added.
				JSONObject firstItem = items.isEmpty() ? null : (JSONObject)items.get(0);
				for (int i = 0; i < addItems.length(); i ++) {
					JSONObject addItem = (JSONObject)addItems.opt(i);
					// If an item has no MID, getString throws and the broad catch ends the batch,
					// so items inserted before it stay in the list.
					if (firstItem != null && addItem.getString("MID").equals(firstItem.getString("MID"))) {
						return;
					} else {
						// Each insert goes after the items already added, so new items keep their
						// order: list [C] plus [A, B, C] gives [A, B, C]. The loop stops at the
						// first MID equal to the old head.
						items.add(i, addItem);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Any type other than 1 appends every item at the end, with no MID comparison.
			for (int i = 0; i < addItems.length(); i ++) {
				items.add((JSONObject)addItems.opt(i));
			}
		}
	}
	
	public final String getMessageId(int position) {
		// Stays "" when the item has no MID.
		String messageId = "";
		
		try {
			messageId = ((JSONObject)items.get(position)).getString("MID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return messageId;
	}
	
	public final void removeItem(int position) {
		items.remove(position);
		// Refreshes immediately, so the positions of later rows shift by one at once.
		notifyDataSetChanged();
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
		MailViewHolder holder;
		ViewGroup itemView;

		if (convertView == null) {
			holder = new MailViewHolder(this);
			
			itemView = (ViewGroup)inflater.inflate(R.layout.list_item_mail, null);
			ViewUtils.applyStyle(itemView);
			
			holder.icon = (ImageView)itemView.findViewById(R.id.item_mail_icon);
			holder.nameView = (TextView)itemView.findViewById(R.id.item_mail_name);
			holder.timeView = (TextView)itemView.findViewById(R.id.item_mail_time);
			holder.titleView = (TextView)itemView.findViewById(R.id.item_mail_title);
			holder.attachIcon = (ImageView)itemView.findViewById(R.id.item_mail_attach);
			
			convertView = itemView;
			convertView.setTag(holder);
		} else {
			holder = (MailViewHolder)convertView.getTag();
		}
		
		// Alternating backgrounds are set on every bind because a recycled row can move between
		// even and odd positions.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(resources.getColor(R.color.item_bg1));
		} else {
			convertView.setBackgroundColor(resources.getColor(R.color.item_bg2));
		}
		
		try {
			JSONObject jsonObj = (JSONObject)items.get(position);
			
			if (listType == 0) {
				// A READTIME of four characters or fewer counts as unread.
				if (jsonObj.getString("READTIME").length() <= 4) {
					holder.icon.setBackgroundResource(R.drawable.icon_mail_unreaded);
					holder.nameView.setTextColor(resources.getColor(R.color.font_steadyblue));
				} else {
					holder.icon.setBackgroundResource(R.drawable.icon_mail_readed);
					holder.nameView.setTextColor(resources.getColor(R.color.font_dull));
				}
				
				holder.nameView.setText(jsonObj.getString("SENDNAME"));
				holder.titleView.setText(jsonObj.getString("MTITLE"));
				
				String attach = jsonObj.getString("ATTACH");
				// ATTACH values "1" and "2" show the paperclip; any other value clears it, so a
				// recycled row does not keep an old icon.
				if ("1".equals(attach) || "2".equals(attach)) {
					holder.attachIcon.setBackgroundResource(R.drawable.icon_paperclip);
				} else {
					holder.attachIcon.setBackgroundDrawable(null);
				}
				
				holder.timeView.setText(formatTime(jsonObj.getString("RECEIVETIME")));
			} else if(listType == 1) {
				holder.icon.setBackgroundResource(R.drawable.icon_mail_unreaded);
				holder.nameView.setTextColor(resources.getColor(R.color.font_steadyblue));
				holder.nameView.setText(jsonObj.getString("RECEIVENAME"));
				holder.titleView.setText(jsonObj.getString("MTITLE"));
				holder.timeView.setText(formatTime(jsonObj.getString("SENDTIME")));
			} else if (listType == 2) {
				holder.icon.setBackgroundResource(R.drawable.icon_mail_unreaded);
				holder.nameView.setTextColor(resources.getColor(R.color.font_steadyblue));
				holder.nameView.setText(jsonObj.getString("USERNAME"));
				holder.titleView.setText(jsonObj.getString("MTITLE"));
				holder.timeView.setText(formatTime(jsonObj.getString("SFTIME")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

}
