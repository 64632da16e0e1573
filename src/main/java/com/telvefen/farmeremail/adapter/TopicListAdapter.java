/*
 * Binds forum topic rows from a JSON array of objects: the title, the first eleven characters of
 * ADDTIME, a reply count and a view count with suffixes, and the team name, or 全部 when TEAMNAME is
 * null or absent. Rows are inflated once, laid out by ViewUtils.adjustLayout, and reused through a
 * TopicViewHolder stored as the row's tag.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

public final class TopicListAdapter extends BaseAdapter {
	private JSONArray items = null;
	private LayoutInflater inflater = null;
	private int mode = -1;

	public TopicListAdapter(JSONArray items, Context context) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The byte value is not read; this overload differs only by setting mode to 1.
	 */
	public TopicListAdapter(JSONArray items, Context context, byte flag) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		mode = 1;
	}

	/**
	 * Appends to the existing array in place; no notifyDataSetChanged is issued here.
	 */
	public final void addItems(JSONArray array) {
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.opt(i);
				items.put(obj);
			}
		}
	}

	@Override
	public final int getCount() {
		return items.length();
	}

	@Override
	public final Object getItem(int position) {
		Object obj = null;
		try {
			obj = items.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
			// Falls back to the position as an Integer when the index is out of range.
			obj = Integer.valueOf(position);
		}
		return obj;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TopicViewHolder holder = null;
		if (convertView == null) {
			convertView = (ViewGroup) this.inflater.inflate(R.layout.forum_item,
					null);
			ViewUtils.adjustLayout((ViewGroup) convertView);
			holder = new TopicViewHolder(this);

			holder.titleView = ((TextView) convertView
					.findViewById(R.id.forum_item_title));
			holder.dateView = ((TextView) convertView
					.findViewById(R.id.forum_item_date));
			holder.teamView = ((TextView) convertView
					.findViewById(R.id.forum_item_team));
			holder.replyCountView = ((TextView) convertView
					.findViewById(R.id.forum_item_reply_count));
			holder.viewCountView = ((TextView) convertView
					.findViewById(R.id.forum_item_view_count));

			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}
		JSONObject obj = (JSONObject) items.opt(position);
		try {
			holder.titleView.setText(obj.getString("TITLE"));
			String date = obj.getString("ADDTIME");
			// For ADDTIME shaped yyyy-MM-dd HH:mm:ss this keeps yyyy-MM-dd and the following
			// space; a string shorter than 11 characters throws StringIndexOutOfBoundsException.
			holder.dateView.setText(date.substring(0, 11));
			StringBuilder replyCount = new StringBuilder();
			replyCount.append(obj.getString("REPLAYCOUNT"));
			replyCount.append(" 回答");
			holder.replyCountView.setText(replyCount.toString());
			// isNull is true for both a missing key and a JSON null, so either case shows the
			// default label instead of throwing from getString.
			String teamName = obj.isNull("TEAMNAME") ? null : obj.getString("TEAMNAME");
			if (teamName == null)
				teamName = "全部";
			holder.teamView.setText(teamName);
			StringBuilder viewCount = new StringBuilder();
			viewCount.append(obj.getString("VIEWCOUNT"));
			viewCount.append(" 浏览");
			holder.viewCountView.setText(viewCount.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
