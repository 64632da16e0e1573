/*
 * Lists topic summaries from a JSONArray as topic_summary_item rows with title, team name, day,
 * view count and reply count. appendItems extends the same array for paging, and getCount follows
 * its length. Views are found once per new row and cached in a TopicSummaryHolder stored as the
 * tag.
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
 * 话题摘要列表适配器
 *
 */
public final class TopicSummaryAdapter extends BaseAdapter {

	/**绑定的数据列表*/
	private JSONArray items = null;
	//生成ListView项视图对象的辅助类
	private LayoutInflater inflater = null;
	
	/**
	 * 构造器
	 */
	public TopicSummaryAdapter(JSONArray items, Context context) {
		
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 添加更多的数据到当前数据列表最后面
	 */
	public void appendItems(JSONArray items) {
		
		if(items != null) {
			for(int i = 0; i < items.length(); i++) {
				
				JSONObject item = (JSONObject)items.opt(i);
				// The parameter shadows the field, so this.items is needed; without it the entries
				// would be put back into the incoming array. The constructor's array is the one
				// that grows, so the caller sees the change.
				this.items.put(item);
			}
		}
	}

	public int getCount()
	{
		return items.length();
	}

	public Object getItem(int i)
	{
		// If get throws, the position itself, as an Integer, is returned instead of the item.
		Object obj = i;
		
		try {
			obj = items.get(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return obj;
	}

	public long getItemId(int i)
	{
		return i;
	}

	/**
	 * 生成话题摘要列表项
	 * 
	 */
	public View getView(int position, View view, ViewGroup viewgroup) {

		TopicSummaryHolder holder = null;

		if(view == null) {
			
			ViewGroup itemLayout = (ViewGroup)inflater.inflate(R.layout.topic_summary_item, null);
			ViewUtils.applyStyle(itemLayout);
			
			holder = new TopicSummaryHolder(this);
			
			// Most views are found by numeric ids; if one is absent from topic_summary_item, that
			// holder field stays null.
			holder.title = (TextView)itemLayout.findViewById(2131231488);
			holder.teamName = (TextView)itemLayout.findViewById(2131231489);
			holder.date = (TextView)itemLayout.findViewById(2131231492);
			holder.replyCount = (TextView)itemLayout.findViewById(2131231490);
			holder.viewCount = (TextView)itemLayout.findViewById(R.id.TextView02);
			itemLayout.setTag(holder);
			view = itemLayout;
			
		} else {
			holder = (TopicSummaryHolder)view.getTag();
		}
		
		JSONObject item = (JSONObject)items.opt(position);
		try {
			
			//标题
			holder.title.setText(item.getString("TITLE"));
			//班组名，去掉最后4个字符
			String sTeamName = item.getString("TEAMNAME");
			// A name of 4 characters or fewer is shown unchanged, unlike in TopicListAdapter2.
			// Example: a 6-character name keeps its first 2.
			if(sTeamName.length() > 4) {
				
				sTeamName = sTeamName.substring(0, sTeamName.length() - 4);
			}
			holder.teamName.setText(sTeamName);
			//发布日期，只取到天
			String sDate = item.getString("ADDTIME");
			// substring(0, 11) needs at least 11 characters; a shorter ADDTIME throws
			// StringIndexOutOfBoundsException, which the JSONException catch does not handle.
			sDate = sDate.substring(0, 11);
			holder.date.setText(sDate);
			//浏览数
			holder.viewCount.setText(item.getString("VIEWCOUNT") + "");
			//回复数
			holder.replyCount.setText(item.getString("REPLAYCOUNT") + "");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return view;
	}
}
