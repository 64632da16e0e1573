/*
 * Lists file messages held in a JSONArray, one fileinformation_item row each, showing source and
 * sender, subject, and the send time cut to its day. appendItems adds more entries to the same
 * array, so getCount grows with it; it does not notify the list itself. Rows are recycled through
 * a FileMessageHolder kept in the view tag.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件信息列表适配器
 * 
 */
public final class FileMessageAdapter extends BaseAdapter {

	/** Android里的窗口视图加载类 */
	private LayoutInflater inflater = null;
	/** 文件信息数据集 */
	private JSONArray items = null;

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public FileMessageAdapter(Context context, JSONArray items) {

		this.inflater = LayoutInflater.from(context);
		this.items = items;

		return;
	}

	/**
	 * 将长日期格式变为短日期
	 * 
	 * @param sTime
	 * @return 解析失败时返回null
	 */
	private static String formatDate(String sTime) {

		// Both formats are built on each call; an input in yyyy/MM/dd HH:mm:ss form is reduced to
		// its yyyy-MM-dd day part.
		SimpleDateFormat longFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat shortFormat = new SimpleDateFormat("yyyy-MM-dd");

		try {
			// Text not matching the long pattern, such as one using dashes, throws ParseException,
			// which is printed, and the method returns null.
			Date d = longFormat.parse(sTime);
			sTime = shortFormat.format(d);
		} catch (ParseException e) {

			e.printStackTrace();
			sTime = null;
		}

		return sTime;
	}

	/**
	 * 获取数据集里指定的项目
	 * 
	 * @param position
	 *            项目处于数据集的序号
	 * @return 返回指定序号的对象
	 */
	public JSONObject getItemObject(int position) {

		// opt gives null for an out-of-range position, and the cast throws ClassCastException if
		// the element is not a JSONObject.
		return (JSONObject) items.opt(position);
	}

	/**
	 * 添加更多文件信息到列表
	 * 
	 * @param fileItems
	 *            更多文件信息
	 */
	public void appendItems(JSONArray fileItems) {

		if (fileItems != null) {
			for (int i = 0; i < fileItems.length(); i++) {

				// Entries go into the array passed to the constructor, so the caller's array grows
				// too, in the same order.
				items.put(fileItems.opt(i));
			}
		}

		return;
	}

	public int getCount() {

		return items.length();
	}

	public Object getItem(int i) {

		return items.opt(i);
	}

	public long getItemId(int i) {

		return i;
	}

	/**
	 * 初始化文件信息列表项
	 * 
	 */
	public View getView(int position, View view, ViewGroup viewgroup) {

		FileMessageHolder holder = null;

		if (view == null) {

			holder = new FileMessageHolder(this);

			ViewGroup itemLayout = (ViewGroup) inflater.inflate(
					R.layout.fileinformation_item, null);
			ViewUtils.applyStyle(itemLayout);
			holder.icon = (ImageView) itemLayout.findViewById(R.id.fi_ic_file);
			holder.fileInfo = (TextView) itemLayout.findViewById(R.id.fileinfo);
			holder.subject = (TextView) itemLayout.findViewById(R.id.fi_subject);
			holder.time = (TextView) itemLayout.findViewById(R.id.time);

			itemLayout.setTag(holder);
			view = itemLayout;

		} else {

			holder = (FileMessageHolder) view.getTag();
		}

		// A missing key throws JSONException, which is printed; fields after it keep whatever text
		// a recycled view last showed.
		try {
			JSONObject item = (JSONObject) items.opt(position);
			holder.fileInfo.setText(item.getString("FILECOM") + "("
					+ item.getString("SENDNAME") + ")");
			holder.subject.setText(item.getString("MTITLE"));
			// formatDate runs twice per row; a null result from an unparsable time shows as an
			// empty string.
			holder.time.setText(formatDate(item.getString("SENDTIME")) == null ? ""
					: formatDate(item.getString("SENDTIME")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return view;
	}
}
