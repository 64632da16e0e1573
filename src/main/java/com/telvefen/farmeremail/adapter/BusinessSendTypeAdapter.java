/*
 * Shows send types from a JSONArray as single-label rows and highlights the row the caller picks
 * through setSelectedIndex. Each bind sets the row background from selectedIndex and the label
 * from the item's INFONAME. There is no click handling, so the caller reads getSelectedIndex and
 * refreshes the list itself.
 */
package com.telvefen.farmeremail.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.activity.BusinessSendTypeActivity;
import com.telvefen.farmeremail.common.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BusinessSendTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private JSONArray items = null;
    /**
     * -2 highlights no row. -1 gives row 0 the default-selected colour. Any other value highlights
     * that row with the selected colour.
     */
    private int selectedIndex = -2;
    private Resources resources = null;

    public BusinessSendTypeAdapter(BusinessSendTypeActivity activity, JSONArray items) {
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.resources = activity.getResources();
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }
    
    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final int getCount() {
        return items.length();
    }

    @Override
    public final Object getItem(int position) {
        Object item = null;
        try {
            // An out-of-range position makes get throw JSONException, which is logged, and null is
            // returned.
            item = items.get(position);
        } 
        catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;

        if (convertView == null) {
            holder = new ItemHolder(this);
            convertView = (ViewGroup) inflater.inflate(R.layout.item_business_sendtype_in_message, null);
            ViewUtils.autoScale((ViewGroup) convertView);
            holder.label = (TextView) convertView.findViewById(R.id.sendtype_label);
            convertView.setTag(holder);
        }
        else {
            holder = (ItemHolder) convertView.getTag();
        }

        // The background is reset on every bind because recycled rows keep the colour of the row
        // they last showed. The exact match is tested first, so it wins over the -1 default case.
        if (selectedIndex == position) {
            convertView.setBackgroundColor(resources.getColor(R.color.sendtype_selected_bg));
        }
        else if (selectedIndex == -1 && position == 0) {
        	convertView.setBackgroundColor(resources.getColor(R.color.sendtype_default_selected_bg));
        }
        else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        
        try {
            // If the item has no INFONAME, the exception is logged and a recycled row keeps its
            // previous label.
            JSONObject item = (JSONObject) items.get(position);
            holder.label.setText(item.getString("INFONAME"));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
