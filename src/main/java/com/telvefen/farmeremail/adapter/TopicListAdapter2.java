/*
 * Lists discussion topics from a JSONArray as topic_list_item rows showing title, day, team, reply
 * count and view count. appendItems adds entries to the end of the same array for paging, and
 * getCount reads its length each time. Rows are recycled through a TopicListHolder stored in the
 * view tag.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题讨论列表的适配器
 */
public final class TopicListAdapter2 extends BaseAdapter {

	/** 绑定的数据列表 */
	private JSONArray items = null;
	/** 生成ListView项视图对象的辅助类 */
	private LayoutInflater inflater = null;

	private int selectedPosition = -1;

	public TopicListAdapter2(JSONArray items, Context context) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 添加更多到当前列表
	 */
	public void appendItems(JSONArray newItems) {
		if (newItems != null) {
			for (int i = 0; i < newItems.length(); ++i) {
				// The cast throws ClassCastException if an element is not a JSONObject; entries go
				// into the constructor's array, so the caller's array grows too.
				JSONObject item = (JSONObject) newItems.opt(i);
				this.items.put(item);
			}
		}
	}

	public int getCount() {
		return items.length();
	}

	public Object getItem(int i) {

		// If get throws, the position itself, as an Integer, is returned instead of the item.
		Object obj = i;
		try {
			obj = items.get(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	public long getItemId(int i) {
		return i;
	}

	/**
	 * 初始化新的ListView项目
	 * 
	 */
	public View getView(int position, View view, ViewGroup viewgroup) {

		TopicListHolder holder = null;

		if (view == null) {

			ViewGroup itemLayout = (ViewGroup) inflater.inflate(
					R.layout.topic_list_item, null);
			ViewUtils.applyStyle(itemLayout);

			holder = new TopicListHolder(this);

			holder.title = (TextView) itemLayout
					.findViewById(R.id.tvTopicTitle);
			holder.date = (TextView) itemLayout
					.findViewById(R.id.tvTopicDate);
			holder.team = (TextView) itemLayout
					.findViewById(R.id.tvTopicTeam);
			holder.replyCount = (TextView) itemLayout
					.findViewById(R.id.tvReplyCount);
			holder.viewCount = (TextView) itemLayout
					.findViewById(R.id.tvViewCount);
			itemLayout.setTag(holder);
			view = itemLayout;

		} else {
			holder = (TopicListHolder) view.getTag();
		}

		JSONObject item = (JSONObject) items.opt(position);

		try {

			holder.title.setText(item.getString("TITLE"));

			String sDate = item.getString("ADDTIME");
			// Keeps the first 11 characters, so ADDTIME needs at least that many or substring
			// throws StringIndexOutOfBoundsException, which the catch does not handle. For a value
			// in yyyy-MM-dd HH:mm:ss form this keeps the date plus the space after it.
			holder.date.setText(sDate.substring(0, 11));

			holder.replyCount.setText(item.getString("REPLAYCOUNT") + "");

			String sTeam = item.getString("TEAMNAME");
			// Team names over 4 characters lose their last 4, e.g. 7 characters leave 3; names of
			// 4 characters or fewer are shown as empty.
			if(sTeam != null && sTeam.length() > 4) {
				sTeam = sTeam.substring(0, sTeam.length() - 4);
			} else {
				sTeam = "";
			}
			holder.team.setText(sTeam);

			holder.viewCount.setText(item.getString("VIEWCOUNT") + "");

		} catch (JSONException e) {
			// Only JSONException is caught; a missing key leaves later fields with a recycled
			// row's old text.
			e.printStackTrace();
		}

		return view;
	}
}
