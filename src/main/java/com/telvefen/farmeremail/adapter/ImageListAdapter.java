/*
 * Shows one ImageView per AccountInfo in a list. Each cell is either the add icon, a blank cell
 * for an account with no user name, or the account's mode drawable tagged with the account itself.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.bean.AccountInfo;

public final class ImageListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List items = null;
	/**
	 * Captured from list.size() at construction and returned by getCount, so later changes to the
	 * list's length are not seen by the view.
	 */
	private int count = 0;

	public ImageListAdapter(Context context, List list) {
		inflater = LayoutInflater.from(context);
		this.items = list;
		count = list.size();
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final AccountInfo account = (AccountInfo) items.get(position);
		ImageViewHolder holder = null;
		if (convertView == null) {
			holder = new ImageViewHolder(this);
			convertView = inflater.inflate(R.layout.account_image, null);
			holder.image = ((ImageView) convertView.findViewById(R.id.account_image));
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		// The add entry is recognised by its mode equalling the icon_add drawable id.
		if (account.getMode() == R.drawable.icon_add) {
			convertView.setBackgroundDrawable(null);
			holder.image.setImageResource(account.getMode());
		} else {
			if (TextUtils.isEmpty(account.getUserName())) {
				convertView.setBackgroundDrawable(null);
				holder.image.setImageDrawable(null);
			} else {
				// The AccountInfo is stored as the image's tag, so code holding only the view can
				// read the account back.
				holder.image.setTag(account);
				holder.image.setImageResource(account.getMode());
			}
		}
		return convertView;
	}
}
