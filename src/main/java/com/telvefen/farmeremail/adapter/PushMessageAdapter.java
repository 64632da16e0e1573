/*
 * Shows pushed messages from a JSONArray as rows with sender name, content and creation date. Rows
 * are recycled through PushMessageHolder. Each bind copies PUSERNAME, CONTENT and CREATEDATE
 * straight into the text views.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessageAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private JSONArray items = null;

	public PushMessageAdapter(Context activity, JSONArray items) {
		inflater = LayoutInflater.from(activity);
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.length();
	}

	@Override
	public final Object getItem(int position) {
		// Starts as the boxed position, so if get throws for an index outside the array, that
		// Integer is returned in place of an item.
		Object item = position;
        try {
            item = items.get(position);
        } 
        catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PushMessageHolder holder = null;
		if (convertView == null) {
			holder = new PushMessageHolder(this);
			convertView = (ViewGroup) inflater.inflate(R.layout.item_push_message_in_worklog, null);
			ViewUtils.autoScale((ViewGroup) convertView);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.push_message_employee_img);
			holder.contentView = (TextView) convertView.findViewById(R.id.push_message_title);
			holder.senderView = (TextView) convertView.findViewById(R.id.push_message_employee_name);
			holder.dateView = (TextView) convertView.findViewById(R.id.push_message_employee_time);
			convertView.setTag(holder);
		} 
		else {
			holder = (PushMessageHolder) convertView.getTag();
		}
		try {
			// get throws JSONException for a bad index, so such a position is caught and logged
			// along with any missing field.
			JSONObject item = (JSONObject) items.get(position);
			holder.senderView.setText(item.getString("PUSERNAME"));
			holder.contentView.setText(item.getString("CONTENT"));
			// CREATEDATE is shown exactly as received, with no reformatting.
			holder.dateView.setText(item.getString("CREATEDATE"));
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
