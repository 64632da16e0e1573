/*
 * Shows the NAME field of each JSONObject in a JSONArray as a name_list_item row, with no
 * selection state. Rows are recycled through a NameListHolder stored in the view tag.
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
 * 名称列表的适配器
 * 
 */
public final class NameListAdapter extends BaseAdapter {

	/** Android里的窗口视图生成类 */
	private LayoutInflater inflater = null;
	/** 名称列表 */
	private JSONArray items = null;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 */
	public NameListAdapter(Context context, JSONArray items) {

		inflater = LayoutInflater.from(context);
		this.items = items;

		return;
	}

	public int getCount() {
		// The count is read from the array on every call, so entries put into it later appear on
		// the next redraw.
		return items.length();
	}

	public Object getItem(int i) {

		JSONObject obj = null;

		try {
			// A bad index is printed and null returned; an element that is not a JSONObject throws
			// ClassCastException, which this catch does not handle.
			obj = (JSONObject) items.get(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	public long getItemId(int i) {
		return i;
	}

	/**
	 * 初始化名称列表项
	 * 
	 */
	public View getView(int position, View view, ViewGroup viewgroup) {

		NameListHolder holder = null;

		if (view == null) {

			holder = new NameListHolder(this);
			ViewGroup itemLayout = (ViewGroup) inflater.inflate(
					R.layout.name_list_item, null);
			ViewUtils.applyStyle(itemLayout);
			holder.nameText = (TextView) itemLayout
					.findViewById(2131231493);
			itemLayout.setTag(holder);
			view = itemLayout;

		} else {
			holder = (NameListHolder) view.getTag();
		}

		try {
			// A missing NAME key is printed and the row keeps its old text, which on a recycled
			// view is another item's name.
			JSONObject item = (JSONObject) items.get(position);
			holder.nameText.setText(item.getString("NAME"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
}
