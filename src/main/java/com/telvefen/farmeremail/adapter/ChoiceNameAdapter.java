/*
 * Binds a JSONArray of objects with a NAME field to publish_item rows and highlights the row whose
 * index equals selectedIndex. Row views are recycled through a ChoiceNameHolder stored as the view
 * tag. Callers may change the public selectedIndex and visibleCount fields between redraws.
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
 * 可选择的名称列表适配器
 * 
 */
public final class ChoiceNameAdapter extends BaseAdapter {

	/** Android里的窗口视图生成类 */
	private LayoutInflater inflater = null;
	/** 名称列表 */
	private JSONArray items = null;
	/** 当前选中的序号，从0开始 */
	public int selectedIndex = 0;
	/** 不为-1时代替列表项数 */
	public int visibleCount = -1;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 */
	public ChoiceNameAdapter(Context context, JSONArray items, int selectedAns) {

		inflater = LayoutInflater.from(context);
		this.items = items;
		// There is no blank first row, so the selected index maps straight to an entry in items.
		this.selectedIndex = selectedAns;
		return;
	}

	public int getCount() {
		// Any value other than -1 replaces the real length, e.g. visibleCount 3 with ten items
		// shows only the first three rows.
		if (visibleCount != -1) {
			return visibleCount;
		}

		return items.length();
	}

	public Object getItem(int i) {

		Object obj = null;

		try {
			// On a bad index the JSONException is printed and null is returned.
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
	 * 初始化名称列表项
	 * 
	 */
	public View getView(int position, View view, ViewGroup viewgroup) {

		ChoiceNameHolder holder = null;

		// A view is inflated only when none is offered for reuse; the holder caches the name
		// TextView so later calls skip findViewById.
		if (view == null) {

			holder = new ChoiceNameHolder(this);
			ViewGroup itemLayout = (ViewGroup) inflater.inflate(
					R.layout.publish_item, null);
			ViewUtils.applyStyle(itemLayout);
			holder.nameText = (TextView) itemLayout
					.findViewById(R.id.name_text);
			itemLayout.setTag(holder);
			view = itemLayout;

		} else {
			holder = (ChoiceNameHolder) view.getTag();
		}

		try {
			// 没有空记录，序号直接对应数据
			holder.nameText.setText(((JSONObject) items.get(position))
					.getString("NAME"));
			// 处理选中记录的底色
			if (position == selectedIndex) {
				// The background is set on both branches because a recycled view may still carry
				// the highlight of another row.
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
