/*
 * Lists a JSONArray as single-label rows, choosing the JSON key to show by the type value given at
 * construction. Types below 4 prepend a fixed first row, so the count grows by one and later rows
 * read the array at position minus one; types 4 and up map rows directly to array entries.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvefen.farmeremail.common.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TypedJsonAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    private JSONArray items;
    /**
     * Selects the key per row: 1 and 7 AREANAME, 2 INFONAME, 3, 4 and 8 NAME, 5 Groupname, 6
     * USERNAME.
     */
    private int type;

    public TypedJsonAdapter(Context context, JSONArray jsonarray, int i)
    {
        inflater = null;
        items = null;
        type = -1;
        inflater = LayoutInflater.from(context);
        items = jsonarray;
        type = i;
    }

    public final int getCount()
    {
        // For types below 4 the fixed first row adds one: 10 array entries give 11 rows.
        return type < 4 ? items.length() + 1 : items.length();
    }

    public final Object getItem(int i)
    {
        JSONObject jsonobject;
        try
        {
            // Reads the array at i as given; a missing index makes JSONArray throw JSONException,
            // which returns null.
            jsonobject = (JSONObject)items.get(i);
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            return null;
        }
        return jsonobject;
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        TypedJsonHolder typedjsonholder;
        View viewgroup1;
        if (view == null)
        {
            typedjsonholder = new TypedJsonHolder(this);
            // Each new row is passed through ViewUtils.adjustLayout before its label is looked up.
            ViewGroup viewgroup2 = (ViewGroup)inflater.inflate(0x7f030072, null);
            ViewUtils.adjustLayout(viewgroup2);
            typedjsonholder.label = (TextView)viewgroup2.findViewById(0x7f0802c5);
            viewgroup2.setTag(typedjsonholder);
            viewgroup1 = viewgroup2;
        } else
        {
            typedjsonholder = (TypedJsonHolder)view.getTag();
            viewgroup1 = view;
        }
        try
        {
            // Types below 4 show an extra first row for "all" entries
            if (i == 0 && type < 4)
            {
                typedjsonholder.label.setText("\u5168\u90e8");
                return viewgroup1;
            }
            // Types 1 to 3 subtract one because position 0 is the fixed row.
            if (type == 1)
            {
                typedjsonholder.label.setText(((JSONObject)items.get(i - 1)).getString("AREANAME"));
                return viewgroup1;
            }
            if (type == 2)
            {
                typedjsonholder.label.setText(((JSONObject)items.get(i - 1)).getString("INFONAME"));
                return viewgroup1;
            }
            if (type == 3)
            {
                typedjsonholder.label.setText(((JSONObject)items.get(i - 1)).getString("NAME"));
                return viewgroup1;
            }
            // Types 4 to 8 have no fixed row, so the position indexes the array directly.
            if (type == 4)
            {
                typedjsonholder.label.setText(((JSONObject)items.get(i)).getString("NAME"));
                return viewgroup1;
            }
            if (type == 5)
            {
                typedjsonholder.label.setText(((JSONObject)items.get(i)).getString("Groupname"));
                return viewgroup1;
            }
            if (type == 6)
            {
                typedjsonholder.label.setText(((JSONObject)items.get(i)).getString("USERNAME"));
                return viewgroup1;
            }
            if (type == 7)
            {
                typedjsonholder.label.setText(((JSONObject)items.get(i)).getString("AREANAME"));
                return viewgroup1;
            }
            if (type == 8)
            {
                typedjsonholder.label.setText(((JSONObject)items.get(i)).getString("NAME"));
            }
            // Other type values set no text, so a recycled row keeps its previous label.
            return viewgroup1;
        }
        catch (JSONException jsonexception)
        {
            // A missing key is printed and the row is returned with its label unchanged.
            jsonexception.printStackTrace();
        }
        return viewgroup1;
    }
}
