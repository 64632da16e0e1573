/*
 * Binds worklog entries from a JSONArray to rows showing avatar, name, text, relative time, reply
 * count and a photo grid, and sends row taps to listeners. Each row's identity travels in view
 * tags set during getView: the row position for the open listener and the reply icon, and the item
 * JSON for the reply-count panel, whose listener calls back into the activity field. appendData
 * grows the held array in place, and getJsonObject reads an item by position. Photo URLs come from
 * a pipe-separated field, split by splitImageUrls, and feed a per-row ImageListAdapter2.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.activity.MyGridView;
import com.telvefen.farmeremail.activity.WorkLogActivity;
import com.telvefen.farmeremail.activity.WorkLogOpenClickListener;
import com.telvefen.farmeremail.activity.WorkLogPhotoItemClickListener;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.farmeremail.common.RelativeTimeFormatter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WorkLogAdapter extends BaseAdapter {
   private LayoutInflater inflater = null;
   private JSONArray items = null;
   private WorkLogOpenClickListener clickListener = null;
   private WorkLogPhotoItemClickListener gridClickListener = null;
   /**
    * Width of one photo cell, 162 scaled by ViewUtils.scaleWidth. A row with fewer than four
    * photos sizes its grid to this width times the photo count.
    */
   private int itemWidth = 0;
   WorkLogActivity activity;
   public int selectedPosition = 0;

   /**
    * Each of the two listeners serves every row. They tell rows apart only through the tags set in
    * getView.
    */
   private ActionClickListener replyListener = new ActionClickListener(this, 1);
   private ActionClickListener detailListener = new ActionClickListener(this, 2);

   public WorkLogAdapter(WorkLogActivity activity, JSONArray items, 
         WorkLogOpenClickListener clickListener,
         WorkLogPhotoItemClickListener gridClickListener) {
      inflater = LayoutInflater.from(activity);
      this.items = items;
      this.activity = activity;
      this.clickListener = clickListener;
      this.gridClickListener = gridClickListener;
      this.itemWidth = ViewUtils.scaleWidth(162);
   }

   /**
    * Splits on a literal pipe and adds the http scheme to each part, so two pipe-joined paths give
    * two URLs. The backslash escape matters because a bare pipe is regex alternation and would
    * split between every character.
    */
   private static String[] splitImageUrls(String value) {
      String[] paths = value.split("\\|");
      for (int i = 0; i < paths.length; ++i) {
         paths[i] = "http://" + paths[i]; 
      }
      return paths;
   }

   public final JSONObject getJsonObject(int index) {
      return (JSONObject) items.opt(index);
   }

   /**
    * Appends each element of the new page to the held array. A null page is ignored.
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
      return items.opt(position);
   }

   @Override
   public final long getItemId(int position) {
      return position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      WorkLogHolder holder = null;
      if (convertView == null) {
         holder = new WorkLogHolder(this);
         convertView = (ViewGroup) inflater.inflate(R.layout.item_work_log, null);
         ViewUtils.autoScale((ViewGroup) convertView);
         holder.avatarView = (ImageView) convertView.findViewById(R.id.worklog_owner_avatar);
         holder.nameView = (TextView) convertView.findViewById(R.id.worklog_owner_name);
         holder.contentView = (TextView) convertView.findViewById(R.id.worklog_content);
         holder.timeView = (TextView) convertView.findViewById(R.id.worklog_pubdate);
         holder.gridView = (MyGridView) convertView.findViewById(R.id.nps_photo_list);
         holder.replyPanel = (LinearLayout) convertView.findViewById(R.id.worklog_replycount_panel);
         holder.replyCountView = (TextView) convertView.findViewById(R.id.worklog_replycount);
         holder.positionView = (TextView) convertView.findViewById(R.id.worklog_position);
         holder.replyIconView = (ImageView) convertView.findViewById(R.id.worklog_reply_icon);
         holder.replyRow = (RelativeLayout) convertView.findViewById(R.id.worklog_item_reply_row);
         holder.replyArea = convertView.findViewById(R.id.worklog_reply_area);
         holder.imageContainer = (RelativeLayout) convertView.findViewById(R.id.worklog_photo_panel);
         holder.imageAdapter = new ImageListAdapter2(activity);
         convertView.setTag(holder);
      }
      else {
         holder = (WorkLogHolder) convertView.getTag();
      }

      // Tags and listeners are reassigned on every bind, because a recycled row would otherwise
      // report the position it was first created for.
      holder.replyRow.setTag(position);
      holder.replyArea.setTag(position);
      holder.replyRow.setOnClickListener(clickListener);
      holder.replyArea.setOnClickListener(clickListener);

      holder.positionView.setTag(position);
      // Builds the chain that ActionClickListener action 1 follows: icon tag to hidden TextView,
      // then its tag to the Integer position.
      holder.replyIconView.setTag(holder.positionView);
      holder.replyIconView.setOnClickListener(replyListener);

      try {
         JSONObject item = (JSONObject) items.opt(position);
         // The count view carries the item, and the panel carries the count view, so
         // detailListener can reach both the item and the view it passes to showReplyPanel.
         holder.replyCountView.setTag(item);
         holder.replyPanel.setTag(holder.replyCountView);
         holder.replyPanel.setOnClickListener(detailListener);

         // 评论数量
         int count = item.optInt("REPLAYCOUNT", 0);
         // A missing, empty, null or non-numeric count is read as zero. A
         // count of zero or less shows an empty label.
         if (count > 0) {
            holder.replyCountView.setText(String.valueOf(count));
         }
         else {
            holder.replyCountView.setText("");
         }
         // 内容
         holder.contentView.setText(item.getString("CONTENT"));
         // 时间
         holder.timeView.setText(RelativeTimeFormatter.formatRelativeTime(item.getString("CREATEDATE")));
         // A missing USERID throws here, after the content and time are set, so the name, avatar
         // and photos keep a recycled row's old values.
         if (item.getString("USERID").equals(AppPrefs.getValue("USERID"))) {
            holder.nameView.setText("自己");
         }
         else {
            holder.nameView.setText(item.getString("USERNAME"));
         }

         // 头像
         holder.avatarView.setImageResource(R.drawable.md_default_avatar);
         // The default avatar is set first, so a row with an empty or missing TouXiang never shows
         // the previous user's picture.
         String avatarPath = item.getString("TouXiang");
         if (avatarPath != null && !avatarPath.equals("")) {
            avatarPath = "http://" + avatarPath;
            PhotoLoader.getInstance((Context) null).showPreview(avatarPath, holder.avatarView, false);  
         }

         // 照片列表
         holder.gridView.removeAllViewsInLayout();
         String paths = item.getString("ImgURL");
         // A value of length 0 or 1 counts as no photos and hides the whole panel.
         if (paths == null || paths.length() <= 1) {
            holder.imageContainer.setVisibility(View.GONE);
         }
         else {
            holder.imageContainer.setVisibility(View.VISIBLE);
            String[] urls = splitImageUrls(paths);
            holder.gridView.setTag(urls);
            holder.gridView.setOnItemClickListener(gridClickListener);
            // With one to three photos, the grid gets one column per photo and an exact width. If
            // itemWidth were 162, two photos would give 324 pixels and two columns. Four or more
            // photos wrap into four columns.
            if (urls.length < 4)  {
               holder.gridView.setLayoutParams(new RelativeLayout.LayoutParams(
                  itemWidth * urls.length, 
                  ViewGroup.LayoutParams.WRAP_CONTENT
               ));
               holder.gridView.setNumColumns(urls.length);
            }
            else {
               holder.gridView.setLayoutParams(new RelativeLayout.LayoutParams(
                     ViewGroup.LayoutParams.WRAP_CONTENT,
                     ViewGroup.LayoutParams.WRAP_CONTENT
                  ));
               holder.gridView.setNumColumns(4);
            }
            // Each row reuses the ImageListAdapter2 made with its holder. Replacing imagePaths and
            // setting the adapter again makes the grid load the new URLs.
            ImageListAdapter2 adapter = holder.imageAdapter;
            adapter.imagePaths = null;
            adapter.imagePaths = urls;
            holder.gridView.setAdapter(adapter);
         }
      } 
      catch (JSONException e) {
         // A JSON error stops binding partway, so any fields after the failing one keep values
         // from the recycled row.
         e.printStackTrace();
      }

      return convertView;
   }
}
