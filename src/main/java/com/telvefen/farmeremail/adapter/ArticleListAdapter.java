/*
 * Supplies article rows to a list view from a JSON array of objects, each read for its TYPENAME,
 * TITLE and CREATEDATE strings. getView inflates a row once, keeps its three text views in an
 * ArticleViewHolder stored as the row's tag, and rebinds that holder whenever the row is recycled.
 * addItems grows the same array in place, so later pages extend the list instead of replacing it.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

public final class ArticleListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private JSONArray items = null;

	public ArticleListAdapter(Context context, JSONArray items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * Turns a timestamp of the form yyyy/MM/dd HH:mm:ss into yyyy-MM-dd, dropping the time; on a
	 * ParseException the trace is printed and null is returned.
	 */
	private static String formatDate(String date) {
		String mDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date dd = sdf.parse(date);
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			mDate = sdf.format(dd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return mDate;
	}

	public final JSONObject getItemAt(int index) {
		// An out-of-range index gives null from opt rather than an exception.
		return (JSONObject) items.opt(index);
	}

	public final void addItems(JSONArray array) {
		// Entries are appended to the adapter's own array, and no notifyDataSetChanged is issued
		// here.
		if (array != null) {
			for (int i = 0; i < array.length(); i++)
				items.put(array.opt(i));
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
		ArticleViewHolder holder = null;
		if (convertView == null) {
			holder = new ArticleViewHolder(this);
			convertView = (ViewGroup) inflater.inflate(R.layout.publicity_item,
					null);
			ViewUtils.adjustLayout((ViewGroup) convertView);
			holder.typeName = ((TextView) convertView
					.findViewById(R.id.publicity_item_type_name));
			holder.title = ((TextView) convertView.findViewById(R.id.title));
			holder.dateView = ((TextView) convertView.findViewById(R.id.date));
			convertView.setTag(holder);
		} else {
			holder = (ArticleViewHolder) convertView.getTag();
		}
		try {
			JSONObject obj = (JSONObject) items.opt(position);
			holder.typeName.setText(obj.getString("TYPENAME"));
			holder.title.setText(obj.getString("TITLE"));
			// A CREATEDATE that fails to parse shows as an empty string instead of null.
			holder.dateView
					.setText(formatDate(obj.getString("CREATEDATE")) == null ? ""
							: formatDate(obj.getString("CREATEDATE")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
