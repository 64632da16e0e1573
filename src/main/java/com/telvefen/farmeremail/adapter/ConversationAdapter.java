/*
 * Renders a conversation list from ContactItem entries. Each row shows an avatar, a title, the
 * last message with emoticons turned into spans by FaceManager, an unread badge and a short time
 * label. The current time is formatted once in the constructor into today, and friendlyTime
 * compares each item's last-active time against that string. Rows are therefore judged against the
 * moment the adapter was built, not the moment they are drawn.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.bean.ContactItem;
import com.telvefen.farmeremail.im.FaceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class ConversationAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List items;
	
	/**
	 * Construction time as "yyyy-MM-dd HH:mm"; only its first ten characters, the date, are used.
	 */
	String today;

	public ConversationAdapter(Context mContext, List mItems){
		this.context = mContext;
		inflater = LayoutInflater.from(context);
		
		today = "";

		items = mItems;
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		today = s.format(new Date(System.currentTimeMillis()));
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

		ContactItem contactItem = (ContactItem) items.get(position);

		ConversationViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.conversationitem, null);
			holder = new ConversationViewHolder(this);
			holder.avatar = (ImageView) convertView.findViewById(R.id.conversationItemAvatarView);
			holder.titleText = (TextView) convertView.findViewById(R.id.conversationItemTitleView);
			holder.contentText = (TextView) convertView.findViewById(R.id.conversationItemContentView);
			holder.badgeText = (TextView) convertView.findViewById(R.id.conversationItemNumView);
			holder.timeText = (TextView) convertView.findViewById(R.id.conversationItemTimeView);
			convertView.setTag(holder);
		}
		else {
			holder = (ConversationViewHolder) convertView.getTag();
		}

		if(contactItem.getIcon() == null){
			// Kind 1 gets the personal portrait and kind 2 the group icon; any other kind leaves
			// whatever image the recycled view had.
			if(contactItem.getKind() == 1){
				holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_headportrait));
			}
			else if(contactItem.getKind() == 2){
				holder.avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_chatgroup));
			}
		}
		else{
			holder.avatar.setImageDrawable(contactItem.getIcon());
		}
		
		holder.titleText.setText(contactItem.getTitle());
		if(contactItem.getTitle() == null){
			holder.titleText.setText(contactItem.getDisplayName());
		}

		if(contactItem.getStatus() == null){
			holder.contentText.setVisibility(View.GONE);
		}
		else{
			holder.contentText.setVisibility(View.VISIBLE);
			
			// Plain text is set first, then replaced by the span-built version sized to the view's
			// current text size.
			holder.contentText.setText(contactItem.getStatus());
			SpannableString spannableString = FaceManager.getInstance(context).buildSpannable(contactItem.getStatus(), (int)holder.contentText.getTextSize());
			holder.contentText.setText(spannableString);
			
			// Clears any compound drawables the recycled view may carry.
			holder.contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		if(contactItem.getFlags() > 0){
			holder.badgeText.setVisibility(View.VISIBLE);
			holder.badgeText.setText(String.valueOf(contactItem.getFlags()));
		}
		else{
			// INVISIBLE rather than GONE keeps the badge's space in the row layout.
			holder.badgeText.setVisibility(View.INVISIBLE);
		}

		// A last-active time of 0 means no time is shown.
		if(contactItem.getLastActive() != 0){
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(friendlyTime(contactItem.getLastActive()));
		}
		else{
			holder.timeText.setVisibility(View.GONE);
		}

		return convertView;
	}

	// 当天只显示时间，昨天显示空串，其余只显示日期
	private String friendlyTime(long time){
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String r = s.format(new Date(time));
		
		// Formatted strings are 16 characters long, so this check holds for normal times. With
		// today on day 10 of a month, a time that day yields its "HH:mm" part such as "14:05", and
		// a time on day 09 of the same year and month yields "". Any other time, including the
		// last day of the previous month, yields the "yyyy-MM-dd" part.
		if(r != null && r.length() > 15){
			String a = r.substring(0, 10);
			String b = today.substring(0, 10);
			if(a.equals(b)){
				r = r.substring(11, 16);
			}
			else if(a.substring(0, 8).equals(today.substring(0, 8)) 
					&& (Integer.valueOf(a.substring(8, 10)).intValue() + 1) == Integer.valueOf(today.substring(8, 10)).intValue()){
				r = "";
			}
			else{
				r = r.substring(0, 10);
			}
		}
		
		return r;
	}
}
