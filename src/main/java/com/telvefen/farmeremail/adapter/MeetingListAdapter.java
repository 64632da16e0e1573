/*
 * Adapter that turns each entry into a plain TextView. A JSON entry shows TITLE over KSSJ, and any
 * other entry shows its string form.
 */
package com.telvefen.farmeremail.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvefen.farmeremail.activity.MeetingActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Meeting list: one text row per meeting, showing its title and start time.
 */
public final class MeetingListAdapter extends BaseAdapter {
	private MeetingActivity activity = null;
	/**
	 * Held by reference; entries may be JSONObject or any other object.
	 */
	private ArrayList items = null;

	public MeetingListAdapter(MeetingActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because getView only ever returns TextViews, so every recycled row is
		// one.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(activity);
		}
		Object item = items.get(position);
		// optString gives an empty string for a missing key, so a JSON entry without KSSJ shows
		// its title over an empty line; a null entry shows "null".
		row.setText(item instanceof JSONObject ? ((JSONObject) item).optString("TITLE") + "\n" + ((JSONObject) item).optString("KSSJ") : String.valueOf(item));
		return row;
	}
}
