/*
 * Lists three fixed visibility levels, each row showing a name, a description and a check icon
 * that appears only on the selected row. selected holds the chosen index, or -1 for none.
 * getSelectedText builds the display text, and getSelectedCode maps the index to a code string,
 * reading state from WorkLogWriteActivity and EmailNewActivity for the middle level.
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
import com.telvefen.farmeremail.activity.EmailNewActivity;
import com.telvefen.farmeremail.activity.WorkLogWriteActivity;
import com.telvefen.farmeremail.common.ViewUtils;

/**
 * 内容可见范围列表数据适配器
 */
public final class VisibilityAdapter extends BaseAdapter {
  // 可见范围名称
  private final String[] levelNames = {"个人通讯录", "部分可见", "私密"};
  // 可见范围说明
  private final String[] levelDescriptions = {"所有个人通讯录朋友可见", "选中的朋友可见", "仅自己可见"};

  /**
   * -1 means nothing is chosen; valid choices are 0 to 2, matching the array indexes.
   */
  private int selected = -1;
  private LayoutInflater inflater = null;

  public VisibilityAdapter(final Context context) {
    inflater = LayoutInflater.from(context);
  }

  public final int getSelected() {
    return selected;
  }

  public final void setSelected(final int selected) {
    this.selected = selected;
  }

  /**
   * Level 0 shows only its name, levels 1 and 2 add their description in parentheses, and -1 gives
   * an empty string.
   */
  public final String getSelectedText() {
    return this.selected >= 0 ? (this.selected == 0 ? levelNames[this.selected] : levelNames[this.selected]
        + "(" + levelDescriptions[this.selected] + ")") : "";
  }

  /**
   * Level 0 gives "1" and level 2 gives "3". Level 1 gives "2" when WorkLogWriteActivity.groupIds
   * is non-empty, otherwise "4" when EmailNewActivity.selectedContacts is non-null, otherwise
   * "-1". Any other index, including -1, gives "". For example, level 1 with empty groupIds and
   * contacts set gives "4".
   */
  public final String getSelectedCode() {
    return this.selected == 0 ? "1"
        : this.selected == 1 ? (WorkLogWriteActivity.groupIds != null && WorkLogWriteActivity.groupIds
            .length() > 0 ? "2" : (EmailNewActivity.selectedContacts != null ? "4" : "-1")) : this.selected == 2 ? "3"
            : "";
  }

  @Override
  public final int getCount() {
    return levelNames.length;
  }

  @Override
  public final Object getItem(final int position) {
    return levelNames[position];
  }

  @Override
  public final long getItemId(final int id) {
    return id;
  }

  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    // A new row is inflated on every call, and convertView is not reused.
    ViewGroup rowView = (ViewGroup) inflater.inflate(R.layout.visibility_list_rows, null);
    ViewUtils.adjustViews(rowView);

    final TextView titleText = (TextView) rowView.findViewById(R.id.visibility_title_text);
    final TextView descText = (TextView) rowView.findViewById(R.id.visibility_desc_text);
    final ImageView checkIcon = (ImageView) rowView.findViewById(R.id.visibility_check_img);

    titleText.setText(levelNames[position]);
    descText.setText(levelDescriptions[position]);
    // Only the matching row shows the icon; INVISIBLE hides it but keeps its space in the layout.
    if (this.selected == position) {
      checkIcon.setVisibility(View.VISIBLE);
    } else {
      checkIcon.setVisibility(View.INVISIBLE);
    }

    return rowView;
  }
}
