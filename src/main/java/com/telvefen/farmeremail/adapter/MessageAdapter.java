/*
 * Shows messages from a JSONArray as rows with sender, title and send date. appendData extends the
 * held array in place for paging. getJsonObject hands the raw item at a position back to callers.
 * formatDate reduces SENDTIME to a date-only string before display.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private JSONArray items = null;

    public MessageAdapter(Context activity, JSONArray items) {
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    /**
     * Returns the raw item at a row, or null when the index is outside the array, because it uses
     * opt.
     */
    public final JSONObject getJsonObject(int index) {
    	return (JSONObject)items.opt(index);
    }
    
    /**
     * Appends each element of the new page to the held array in order. A null page changes
     * nothing.
     */
    public final void appendData(JSONArray items) {
    	if (items == null) {
    		return;
    	}
    	for (int i=0; i<items.length(); ++i) {
			this.items.put(items.opt(i));
		}
    }
    
    @Override
    public final int getCount() {
        return items.length();
    }

    @Override
    public final Object getItem(int position) {
        return items.opt(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder = null;
        if (convertView == null) {
            holder = new MessageHolder(this);
            convertView = (ViewGroup) inflater.inflate(R.layout.item_message_in_message, null);
			ViewUtils.autoScale((ViewGroup) convertView);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.message_avatar);
            // The unread icon is set only when a row is first inflated, so rebinding never changes
            // it.
            holder.avatarView.setBackgroundResource(R.drawable.md_message_unread);
            holder.nameView = (TextView) convertView.findViewById(R.id.message_sender);
            holder.titleView = (TextView) convertView.findViewById(R.id.message_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.message_date);
            convertView.setTag(holder);
        }
        else {
            holder = (MessageHolder) convertView.getTag();
        }

        try {
            JSONObject item = (JSONObject) items.opt(position);
            holder.nameView.setText(item.getString("SENDNAME"));
            holder.titleView.setText(item.getString("MTITLE"));
            // The date text comes from formatDate and is null when SENDTIME does not parse, which
            // a TextView shows as empty.
            holder.timeView.setText(formatDate(item.getString("SENDTIME")));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
    
    /**
     * Text in the yyyy/MM/dd HH:mm:ss pattern comes back as yyyy-MM-dd, dropping the time. Text
     * that fails to parse is logged and gives null. A new format object is built on each call, so
     * calls share no parser state.
     */
    private static String formatDate(String text) {
    	SimpleDateFormat iFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    	String strDate = null;

    	try {
			Date date = iFormat.parse(text);
			iFormat = null;
			iFormat = new SimpleDateFormat("yyyy-MM-dd");
			strDate = iFormat.format(date);
		} 
    	catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	return strDate;
    }
}
