/*
 * Binds question rows from a JSON array of objects. A row with ISADDITION equal to "0" shows an
 * agree area whose icon is wired to the caller's click listener and tagged with the count view,
 * which is in turn tagged with the question ID. Any other row shows a reply button tagged with the
 * whole question object and wired to the same listener. The stats line joins month-day,
 * hour-minute and the answer and resolved counts.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

public final class QuestionListAdapter extends BaseAdapter {
	private JSONArray items = null;
	private LayoutInflater inflater = null;
	private View.OnClickListener clickListener = null;
	/**
	 * A value of -1 reads the poster's name from USERNAME; 1, set only by the byte overload, reads
	 * UserName.
	 */
	private int displayMode = -1;

	public QuestionListAdapter(JSONArray items, Context context,
			View.OnClickListener clickListener) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
	}

	/**
	 * The byte value is never read; choosing this overload is what sets displayMode to 1.
	 */
	public QuestionListAdapter(JSONArray items, Context context,
			View.OnClickListener clickListener, byte paramByte) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		displayMode = 1;
		this.clickListener = clickListener;
	}

	/**
	 * Appends in place to the adapter's array without calling notifyDataSetChanged.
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
			// An out-of-range index yields the position as an Integer instead of a JSON object.
			obj = items.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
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
		QuestionViewHolder holder = null;
		if (convertView == null) {
			convertView = (ViewGroup) inflater.inflate(R.layout.quest_item,
					null);
			ViewUtils.adjustLayout((ViewGroup) convertView);
			holder = new QuestionViewHolder(this);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.quest_item_name);
			holder.statsView = (TextView) convertView
					.findViewById(R.id.quest_item_stats);
			holder.agreeCountView = (TextView) convertView
					.findViewById(R.id.quest_item_view_agree_count);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.quest_item_view_content);
			holder.agreeIcon = (ImageView) convertView
					.findViewById(R.id.quest_item_agree_icon);
			holder.replyButton = (Button) convertView
					.findViewById(R.id.quest_item_reply);
			holder.agreeLayout = (LinearLayout) convertView
					.findViewById(R.id.quest_item_agree_count);
			convertView.setTag(holder);
		} else {
			holder = (QuestionViewHolder) convertView.getTag();
		}
		JSONObject question = (JSONObject) items.opt(position);
		JSONObject object = question;
		try {
			if (question.getString("ISADDITION").equals("0")) {
				holder.replyButton.setVisibility(View.GONE);
				holder.agreeLayout.setVisibility(View.VISIBLE);
				holder.agreeCountView.setTag(question.getString("ID"));
				// Chaining the tags lets the listener go from the icon to the count view, and from
				// there to the question ID.
				holder.agreeIcon.setTag(holder.agreeCountView);
				holder.agreeIcon.setOnClickListener(clickListener);
			} else {
				holder.replyButton.setVisibility(View.VISIBLE);
				holder.agreeLayout.setVisibility(View.GONE);
				holder.replyButton.setTag(object);
				holder.replyButton.setOnClickListener(clickListener);
			}
			if (displayMode == -1)
				holder.nameView.setText(question.getString("USERNAME"));
			else
				holder.nameView.setText(question.getString("UserName"));
			holder.agreeCountView.setText(question.getString("AGREECOUNT"));
			holder.contentView.setText(question.getString("CONTENT"));
			String addTime = question.getString("ADDTIME");
			// ADDTIME must be at least 16 characters. For a value shaped yyyy-MM-dd HH:mm:ss,
			// indexes 5 to 11 give MM-dd plus the following space, and 11 to 16 give HH:mm. A
			// shorter string throws StringIndexOutOfBoundsException, which the JSONException
			// handler does not catch.
			String monthDay = addTime.substring(5, 11);
			String hourMinute = addTime.substring(11, 16);
			StringBuffer stats = new StringBuffer();
			stats.append(monthDay);
			stats.append("  ");
			stats.append(hourMinute);
			stats.append("      ");
			stats.append(question.getString("UserAnswerCount"));
			stats.append(" 回答");
			stats.append("      ");
			stats.append(question.getString("UserResolveCount"));
			stats.append("已解决");
			holder.statsView.setText(stats.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
