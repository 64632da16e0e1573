/*
 * Binds a JSONArray of objects with NAME and ID fields to publish_item rows, with an extra blank
 * row at position 0, so list position p shows items[p - 1]. selectedIndex uses the same list
 * positions to highlight a row, and getSelectedName turns it into the chosen entry's ID, or an
 * empty string when the blank row is selected.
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
 * 可选择的名称列表适配器，第一项为空记录
 * 
 */
public final class SelectableNameAdapter extends BaseAdapter {

	/** Android里的窗口视图生成类 */
	private LayoutInflater inflater = null;
	/** 名称列表 */
	private JSONArray items = null;
	/** 当前选中的序号，从0开始 */
	public int selectedIndex = 0;
	/** 不为-1时代替列表项数 */
	public int countOverride = -1;

	/**
	 * Returns the ID field of the selected entry. Example: selectedIndex 2 reads items[1].ID. Any
	 * index with no matching entry, such as -1 or one past the end, throws inside get, which is
	 * printed, and null is returned.
	 */
	public String getSelectedName() {
		String sname = null;

		if (selectedIndex != 0) {
			try {
				sname = ((JSONObject) items.get(selectedIndex - 1))
						.getString("ID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (selectedIndex == 0) {
			sname = "";
		}

		return sname;
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 */
	public SelectableNameAdapter(Context context, JSONArray items) {

		inflater = LayoutInflater.from(context);
		this.items = items;

		selectedIndex = 0;

		return;
	}

	public int getCount() {
		// Any value other than -1 replaces the count; otherwise an array of 3 items gives 4 rows.
		if (countOverride != -1) {
			return countOverride;
		}
		// 第一行是空记录，所以加1
		return items.length() + 1;
	}

	public Object getItem(int i) {

		Object obj = null;

		try {
			// 第一行是空记录
			obj = i == 0 ? null : items.get(i - 1);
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

		SelectableNameHolder holder = null;

		if (view == null) {

			holder = new SelectableNameHolder(this);
			ViewGroup itemLayout = (ViewGroup) inflater.inflate(
					R.layout.publish_item, null);
			ViewUtils.applyStyle(itemLayout);
			holder.nameText = (TextView) itemLayout
					.findViewById(R.id.name_text);
			itemLayout.setTag(holder);
			view = itemLayout;

		} else {
			holder = (SelectableNameHolder) view.getTag();
		}

		try {
			if (position == 0) {
				// 第一个是空记录
				holder.nameText.setText("");
			} else {
				holder.nameText.setText(((JSONObject) items.get(position - 1))
						.getString("NAME"));
			}
			// 处理选中记录的底色
			if (position == selectedIndex) {
				holder.nameText.setBackgroundResource(R.drawable.table_selected);
			} else {
				holder.nameText.setBackgroundResource(R.drawable.table_normal);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
}
