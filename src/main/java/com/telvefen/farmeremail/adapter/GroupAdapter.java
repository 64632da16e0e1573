/*
 * Shows each element of a JSON array of group objects as one row holding its GROUPNAME value. The
 * adapter stores the array reference it was given, so later changes to that array show up in the
 * count and rows once the list is redrawn.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 适配器-群组显示
 *
 */
public final class GroupAdapter extends BaseAdapter {

    private JSONArray groups = null;
    private LayoutInflater inflater = null;

    /**
     * The array must not be null, because getCount calls length() on it directly.
     */
    public GroupAdapter(Context paramContext, JSONArray paramJSONArray) {
        this.inflater = LayoutInflater.from(paramContext);
        this.groups = paramJSONArray;
    }

    public final int getCount() {
        return groups.length();
    }

    /**
     * An index outside the array makes get throw JSONException. The exception is printed, and an
     * empty string is returned in place of an element.
     */
    public final Object getItem(int paramInt) {
        try {
            return groups.get(paramInt);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }

        return "";
    }

    public final long getItemId(int paramInt) {
        return paramInt;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder localViewHolder;
        //子条目View容器
        if (convertView == null) {
            localViewHolder = new GroupViewHolder(this);
            ViewGroup rl = (ViewGroup) inflater.inflate(R.layout.im_item_base_2, null);
            ViewUtils.initView(rl);
            localViewHolder.nameView = (TextView) rl.findViewById(R.id.im_item_normal_txt);
            rl.setTag(localViewHolder);
            convertView = rl;
        } else {
            localViewHolder = (GroupViewHolder) convertView.getTag();
        }
        //打开对应下标的数据
        try {
            // If the object has no GROUPNAME key, the exception is printed and the text view keeps
            // whatever it showed before.
            JSONObject localJSONObject = (JSONObject) groups.get(position);
            //设置群组名称
            localViewHolder.nameView.setText(localJSONObject.getString("GROUPNAME"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
