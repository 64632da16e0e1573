/*
 * Lists ContactItem names, each with a delete icon. getView tags the icon with its row position
 * and attaches one shared DeleteClickListener. That listener reads the tag, removes the item from
 * this adapter's items list and refreshes the list. getItems returns that same list, so the caller
 * sees the removals.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

import java.util.ArrayList;

/**
 * 基于ListView可删除元素的适配器，功能包括显示列表以及删除列表项
 */
public final class DeletableListAdapter extends BaseAdapter {
	
	/**
	 * Package-visible so DeleteClickListener can remove entries directly.
	 */
	ArrayList items = null;
    private LayoutInflater inflater = null;
    private Resources resources = null;
    private DeleteClickListener deleteListener = new DeleteClickListener(this);

	public DeletableListAdapter(Context context, ArrayList items) {
		this.inflater = LayoutInflater.from(context);
		this.resources = context.getResources();
		this.items = items;
		this.deleteListener.enabled = false;
	}
	
	public ArrayList getItems(){
		return this.items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DeletableItemHolder holder = null;
		if(convertView == null){
			holder = new DeletableItemHolder(this);
			convertView = (ViewGroup) inflater.inflate(R.layout.item_deletable, null);
			// The layout adjustment runs once per inflated row; recycled rows keep it.
			ViewUtils.adjust((ViewGroup) convertView);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.itemDeletableImage);
			holder.nameText = (TextView) convertView.findViewById(R.id.itemDeletableText);
			convertView.setTag(holder);
		}
		else{
			holder = (DeletableItemHolder) convertView.getTag();
		}
		
		ContactItem item = (ContactItem) items.get(position);
		holder.nameText.setText(item.name);
		// The tag is rewritten on every bind, so after a removal shifts items, the refresh gives
		// each icon its new position.
		holder.deleteButton.setTag(Integer.valueOf(position));
		holder.deleteButton.setOnClickListener(deleteListener);
		
		return convertView;
	}
}
