/*
 * Builds checkable group rows from a JSON array of objects that carry GROUPID and GROUPNAME,
 * keeping one GroupItem per entry in groups. getView binds each row's label and tags its checkbox
 * with the row position. One shared GroupCheckListener writes each checkbox state back into the
 * matching GroupItem. getSelectedIds then joins the ids of the checked items into one string.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

public final class GroupAdapter2 extends BaseAdapter {
  private LayoutInflater inflater = null;
  /**
   * Package-visible so GroupCheckListener can update items by position; holds GroupItem objects in
   * JSON order.
   */
  ArrayList groups = null;
  private StringBuffer buffer = null;
  private GroupCheckListener listener = new GroupCheckListener(this);

  public GroupAdapter2(final Context context, final JSONArray array) {
    inflater = LayoutInflater.from(context);
    groups = new ArrayList();
    parseGroups(array);
  }

  /**
   * The first JSONException, from a missing key or a non-object entry, stops parsing. Items
   * already added stay, so a bad entry at index 3 leaves only the first three groups.
   */
  private void parseGroups(final JSONArray array) {
    try {
      for (int i = 0; i < array.length(); i++) {
        final JSONObject object = (JSONObject) array.get(i);
        final GroupItem item = new GroupItem(this);
        item.id = object.getString("GROUPID");
        item.name = object.getString("GROUPNAME");
        groups.add(item);
      }
    } catch (final JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Each checked id is followed by "|", so checked ids "7" and "9" give "7|9|"; with nothing
   * checked the result is an empty string.
   */
  public final String getSelectedIds() {
    buffer = new StringBuffer();
    for (int i = 0; i < groups.size(); i++) {
      if (((GroupItem) groups.get(i)).checked) {
        buffer.append(((GroupItem) groups.get(i)).id);
        buffer.append("|");
      }
    }
    return buffer.toString();
  }

  public final String getGroupId(final int position) {
    return ((GroupItem) groups.get(position)).id;
  }

  @Override
  public final int getCount() {
    return groups.size();
  }

  @Override
  public final Object getItem(final int position) {
    // Returns the group id string, not the GroupItem.
    return getGroupId(position);
  }

  @Override
  public final long getItemId(final int position) {
    return position;
  }

  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    GroupViewHolder2 holder;
    ViewGroup vg;

    if (convertView == null) {
      holder = new GroupViewHolder2(this);
      vg = (ViewGroup) inflater.inflate(R.layout.group_item, null);
      ViewUtils.adjustViews(vg);
      holder.label = (TextView) vg.findViewById(R.id.group_item_label);
      holder.checkBox = (CheckBox) vg.findViewById(R.id.group_item_checkbox);
      vg.setTag(holder);
    } else {
      vg = (ViewGroup) convertView;
      holder = (GroupViewHolder2) vg.getTag();
    }

    holder.label.setText(((GroupItem) groups.get(position)).name);
    // A recycled row keeps its old checkbox, so the tag is reset to this position on every bind;
    // the listener reads it to find the item.
    holder.checkBox.setTag(position);
    holder.checkBox.setOnClickListener(listener);

    return vg;
  }
}
