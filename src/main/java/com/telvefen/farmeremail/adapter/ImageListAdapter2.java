/*
 * Shows a list of images given as path strings, with one ImageView row per path. Rows are inflated
 * once and kept through an ImageViewHolder2 tag. On every bind the path at that position is handed
 * to the shared PhotoLoader for display.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.farmeremail.common.ViewUtils;

/**
 * 图片列表适配器
 */
public final class ImageListAdapter2 extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Stays null when the one-argument constructor is used, and getCount then reports 0 so no rows
	 * are requested. It is public so callers can replace the paths later.
	 */
	public String[] imagePaths = null;

	public ImageListAdapter2(final Context context) {
		inflater = LayoutInflater.from(context);
	}

	public ImageListAdapter2(final Context context, final String[] imagePaths) {
		inflater = LayoutInflater.from(context);
		this.imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		return (imagePaths != null) ? imagePaths.length : 0;
	}

	@Override
	public Object getItem(final int position) {
		return imagePaths[position];
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		ImageViewHolder2 holder;
		ViewGroup rowView;
		if (convertView == null) {
			holder = new ImageViewHolder2(this);
			rowView = (ViewGroup) inflater.inflate(R.layout.infocontent_image_item, null);
			ViewUtils.adjustViews(rowView);
			holder.image = (ImageView) rowView.findViewById(R.id.infocontent_image_item_img);
			rowView.setTag(holder);
		} else {
			rowView = (ViewGroup) convertView;
			holder = (ImageViewHolder2) rowView.getTag();
		}

		// Runs for both new and recycled rows, so a reused ImageView is pointed at the current
		// position's path.
		PhotoLoader.getInstance(null).showPreview(imagePaths[position], holder.image, false);

		return rowView;
	}
}
