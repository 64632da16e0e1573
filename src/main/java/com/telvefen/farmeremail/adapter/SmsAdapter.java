/*
 * Shows SMS records from a JSONArray as rows with content and send date. appendData grows the held
 * array in place for paging. formatDate turns each SENDTIME into a date-only string before it is
 * shown.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SmsAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private JSONArray items = null;

    public SmsAdapter(Context context, JSONArray items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Appends each element of the new page to the end of the held array. A null page is ignored.
     */
    public final void appendData(JSONArray items) {
    	if (items == null) {
    		return;
    	}
    	for (int i = 0; i < items.length(); ++i) {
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
        SmsHolder holder = null;
        if (convertView == null) {
            holder = new SmsHolder(this);
            // Rows are inflated and scaled only when no recycled view is offered. Otherwise the
            // holder stored in the tag is reused.
            convertView = (ViewGroup) inflater.inflate(R.layout.item_sms_in_message, null);
			ViewUtils.autoScale((ViewGroup) convertView);
            holder.timeView = (TextView) convertView.findViewById(R.id.sms_date);
            holder.contentView = (TextView) convertView.findViewById(R.id.sms_content);
            convertView.setTag(holder);
        } 
        else {
            holder = (SmsHolder) convertView.getTag();
        }

        try {
            JSONObject item = (JSONObject) items.opt(position);
            holder.contentView.setText(item.getString("SMSCONTENT"));
            // SENDTIME that fails to parse gives null from formatDate, so the date shows empty.
            holder.timeView.setText(formatDate(item.getString("SENDTIME")));
        } 
        catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
    
    /**
     * Converts yyyy/MM/dd HH:mm:ss text to yyyy-MM-dd. On a parse error it logs the error and
     * returns null.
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
