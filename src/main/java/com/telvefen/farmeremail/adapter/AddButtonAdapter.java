/*
 * Shows contacts followed by one extra cell drawn as an add button. getCount reports one more than
 * the list size, and getView treats the position at the list end as that button, hiding its label.
 * Earlier positions show the contact's icon, or a default portrait when it has none, and its
 * title. Views are reused through an AddButtonViewHolder stored as the view tag.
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
import com.telvefen.farmeremail.bean.ContactItem;

import java.util.List;

public final class AddButtonAdapter extends BaseAdapter{

	private List       items;
    private Context    context;
	private LayoutInflater inflater;
	
	public AddButtonAdapter(Context mContext, List mItems) {
		this.context  = mContext;
		inflater = LayoutInflater.from(context);
		this.items = mItems;
	}
	
	@Override
	public int getCount() {
		// One extra position holds the trailing button: three contacts give a count of 4, with
		// position 3 as the button.
		return items.size() + 1;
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
		
		AddButtonViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.addbutton_item, null);
			holder = new AddButtonViewHolder(this);
			holder.iconView  = (ImageView) convertView.findViewById(R.id.add_iconView);
			holder.labelText = (TextView) convertView.findViewById(R.id.add_labelText);
			convertView.setTag(holder);
		}
		else{
			holder = (AddButtonViewHolder) convertView.getTag();
		}
		
		if(position < items.size()){
			ContactItem contactItem = (ContactItem) items.get(position);
			if(contactItem.getIcon() == null){
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_headportrait));
			}
			else{
				holder.iconView.setImageDrawable(contactItem.getIcon());
			}
			// Set back to visible because a recycled view may last have been the button, whose
			// label was hidden.
			holder.labelText.setVisibility(View.VISIBLE);
			holder.labelText.setText(contactItem.getTitle());
		}
		else{
			// 最后一项为按钮
			holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.editmember_normal));
			holder.labelText.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
