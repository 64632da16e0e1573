/*
 * Lists areas as selectable text rows, either from a JSONArray of area objects or from a list of
 * Area beans. In JSON mode the list gets a fixed first row ahead of the items, so row indexes sit
 * one above array indexes. getView, getCount and getSelectedAreaId all apply that offset.
 * selectedIndex is a public field that the caller sets, and getView reads it to mark the chosen
 * row.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.bean.Area;
import com.telvefen.farmeremail.common.ViewUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AreaAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private JSONArray items = null;
    // Set instead of items by the picker pages, which list bean.Area objects
    private ArrayList areas = null;
    /**
     * Row to highlight. In JSON mode, 0 is the fixed first row and array item i is shown at row
     * i+1.
     */
    public int selectedIndex = 0;
    // When not -1, used as the item count instead of the data size
    public int fixedCount = -1;

    public AreaAdapter(Context context, JSONArray items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.selectedIndex = 0;
    }

    public AreaAdapter(Context context, ArrayList areas) {
        inflater = LayoutInflater.from(context);
        this.areas = areas;
    }
    
    /**
     * Undoes the row offset, so row 3 reads AREAID from array item 2. Row 0 returns a fixed id. An
     * index outside the array makes get throw JSONException, which is logged, and null is
     * returned.
     */
    public final String getSelectedAreaId() {
    	if (selectedIndex != 0) {
    		try {
    			return ((JSONObject)items.get(selectedIndex-1)).getString("AREAID");
    		}
    		catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	else if (selectedIndex == 0) {
    		return "33";
    	}
    	return null;
    }

    @Override
    public final int getCount() {
        if (fixedCount != -1) {
            return fixedCount;
        }
        if (areas != null) {
            return areas.size();
        }
        
        // JSON mode adds one row for the fixed first entry, so 5 areas give 6 rows.
        return items.length() + 1;
    }

    @Override
    public final Object getItem(int position) {
        Object item = null;
        if (areas != null) {
            return areas.get(position);
        }
        try {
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
        AreaHolder holder = null;

        // A new row is inflated and scaled only when the list has no recycled view to offer;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new AreaHolder(this);
            convertView = (ViewGroup) inflater.inflate(R.layout.item_job_type, null);
            ViewUtils.autoScale((ViewGroup) convertView);
            holder.labelView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }
        else {
            holder = (AreaHolder) convertView.getTag();
        }

        try {
        	if (areas != null) {
        		holder.labelView.setText(((Area) areas.get(position)).getName());
        	}
        	else if (position == 0) {
        		holder.labelView.setText("全部");
        	}
        	else {
                holder.labelView.setText(((JSONObject) items.get(position-1)).getString("AREANAME"));
        	}
            // The background is set in both branches on every bind, because a recycled row may
            // still carry the selected border of the row it last showed.
            if (position == selectedIndex) {
                holder.labelView.setBackgroundResource(R.drawable.border_job_type_selected);
            }
            else {
                holder.labelView.setBackgroundResource(R.drawable.border_job_type);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
