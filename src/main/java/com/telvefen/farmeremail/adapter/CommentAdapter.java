/*
 * Shows comments from a JSONArray as rows with an avatar, a name, the text and a relative time.
 * appendData adds later pages to the same array in place, so getCount grows with it. A comment
 * whose USERID matches the signed-in user's id from AppPrefs gets a fixed avatar and a fixed name
 * label instead of its USERNAME.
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
import com.telvefen.farmeremail.common.RelativeTimeFormatter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommentAdapter extends BaseAdapter {
   private LayoutInflater inflater = null;
   private JSONArray items = null;

   public CommentAdapter(Context activity, JSONArray items) {
      inflater = LayoutInflater.from(activity);
      this.items = items;
   }

   /**
    * Copies each element of the new page onto the end of the held array, so a page of 10 after 20
    * items gives 30 rows. A null page is ignored, and the passed array itself is not kept.
    */
   public final void appendData(JSONArray items) {
      if (items == null) {
         return;
      }
      for (int i = 0; i < items.length(); ++i) {
         this.items.put(items.opt(i));
      }
   }

   @Override
   public final int getCount() {
      return items.length();
   }

   @Override
   public final Object getItem(int position) {
      // opt returns null for a position outside the array instead of throwing.
      return items.opt(position);
   }

   @Override
   public final long getItemId(int position) {
      return position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      CommentHolder holder = null;
      if (convertView == null) {
         holder = new CommentHolder(this);
         convertView = (ViewGroup) inflater.inflate(R.layout.item_comment_in_worklog, null);
         ViewUtils.autoScale((ViewGroup) convertView);
         holder.avatarView = (ImageView) convertView.findViewById(R.id.comment_owner_avatar);
         holder.nameView = (TextView) convertView.findViewById(R.id.comment_owner_name);
         holder.contentView = (TextView) convertView.findViewById(R.id.comment_content);
         holder.timeView = (TextView) convertView.findViewById(R.id.comment_pubdate);
         convertView.setTag(holder);
      }
      else {
         holder = (CommentHolder) convertView.getTag();
      }

      try {
         JSONObject item = (JSONObject) items.opt(position);

         holder.contentView.setText(item.getString("CONTENT"));
         // CREATEDATE is passed as raw text to RelativeTimeFormatter, which produces the label
         // shown.
         holder.timeView.setText(RelativeTimeFormatter.formatRelativeTime(item.getString("CREATEDATE")));

         // A missing USERID throws before the avatar or name is set, so a recycled row keeps its
         // old avatar and name while its content and time are already updated.
         if (item.getString("USERID").equals(AppPrefs.getValue("USERID"))) {
            holder.avatarView.setImageResource(R.drawable.self_avatar);
            holder.nameView.setText("自己");
         }
         else {
            holder.avatarView.setImageResource(R.drawable.md_avatar);
            holder.nameView.setText(item.getString("USERNAME"));
         }
      }
      catch (JSONException e) {
         e.printStackTrace();
      }

      return convertView;
   }

}
