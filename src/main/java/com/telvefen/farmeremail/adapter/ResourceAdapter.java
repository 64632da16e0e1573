/*
 * Fills a grid from parallel arrays of icon resource ids and labels, with one cell per icon. Cells
 * are inflated once and cached in a GridItemHolder. Each bind sets the icon as the background and
 * picks a smaller font for longer labels.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

/**
 * 图标加文字的网格适配器
 */
public final class ResourceAdapter extends BaseAdapter {
  private LayoutInflater inflater = null;
  private int[] icons;
  private String[] labels;

  public ResourceAdapter(final Context context, final int[] icons, final String[] labels) {
    inflater = LayoutInflater.from(context);

    this.icons = icons;
    this.labels = labels;
  }

  @Override
  public final int getCount() {
    // Counts icons only, so labels needs an entry for every icon position.
    return icons.length;
  }

  @Override
  public final Object getItem(final int position) {
    // Returns the boxed icon resource id.
    return icons[position];
  }

  @Override
  public final long getItemId(final int id) {
    return id;
  }

  @Override
  public final View getView(int position, View convertView, final ViewGroup parent) {
    GridItemHolder holder = null;
    if (convertView == null) {
      holder = new GridItemHolder(this);
      final ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.resource_griditem, null);
      ViewUtils.adjustViews(vg);
      holder.iconView = (ImageView) vg.findViewById(R.id.resource_griditem_icon);
      holder.labelView = (TextView) vg.findViewById(R.id.resource_griditem_text);
      vg.setTag(holder);
      convertView = vg;
    } else {
      holder = (GridItemHolder) convertView.getTag();
    }
    // The icon is set as the background, so it is drawn across the whole view's bounds.
    holder.iconView.setBackgroundResource(icons[position]);

    // 调整字号
    final TextView textView = holder.labelView;
    // Labels over 4 characters get 12sp and others get 14sp, so a 5-character label uses 12sp.
    if (labels[position].length() > 4) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    } else {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }
    holder.labelView.setText(labels[position]);
    return convertView;
  }
}
