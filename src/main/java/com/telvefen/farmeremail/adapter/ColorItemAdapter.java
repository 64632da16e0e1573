/*
 * Lists AppEntry objects, each drawn as an icon beside a label from the item_color layout. Rows
 * are recycled through ColorItemHolder. Unlike the other adapters in this package, inflated rows
 * are not passed through ViewUtils.autoScale.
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
import com.telvefen.farmeremail.common.AppEntry;

import java.util.List;

public final class ColorItemAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List items = null;

    public ColorItemAdapter(Context context, List items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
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
        ColorItemHolder holder = null;
        // A row is inflated only when none is offered for reuse, and its holder is kept as the
        // view's tag.
        if (convertView == null) {
            holder = new ColorItemHolder(this);
            convertView = inflater.inflate(R.layout.item_color, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.color_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.color_label);
            convertView.setTag(holder);
        }
        else {
            holder = (ColorItemHolder) convertView.getTag();
        }

        // Every element must be an AppEntry, or the cast throws ClassCastException. The icon is
        // set as the view's background rather than its image, so it stretches to the view's
        // bounds.
        holder.iconView.setBackgroundDrawable(((AppEntry) items.get(position)).icon);
        holder.nameView.setText(((AppEntry) items.get(position)).label);

        return convertView;
    }
}
