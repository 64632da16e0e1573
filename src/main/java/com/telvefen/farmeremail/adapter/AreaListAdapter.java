/*
 * Builds one flat list of address-book rows from two JSON arrays, users first and areas after
 * them. Each row is drawn with a name, an icon for its kind and an arrow on the selected row. The
 * constructor parses everything up front into items and records, as selectedPosition, the area
 * whose id equals the stored AREAID preference. getView then reads items by position and compares
 * each position with selectedPosition. selectedPosition is public, so callers can move the arrow,
 * and the change shows the next time the rows are drawn.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 适配器-通信录-地区显示
 *
 */
public final class AreaListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    //子条目集合
    private List items = null;
    //选择记录
    public int selectedPosition = -1;

    /**
     * Either array may be null, but areas are read in the user branch only when users is present.
     * With users, area objects are read by the keys areaid and areaname; without users, by AREAID
     * and AREANAME. A single catch surrounds both loops. Any failure, such as a JSONException from
     * getString on a missing key, therefore stops parsing at the bad element, and the rows added
     * before it are kept.
     */
    public AreaListAdapter(Context context, JSONArray areas, JSONArray users) {
        items = new ArrayList();

        inflater = LayoutInflater.from(context);

        try {
            //存在个人用户
            if (users != null) {

                for (int i = 0; i < users.length(); i++) {

                    JSONObject user = (JSONObject) users.opt(i);
                    AddressBookItem addbookItem = new AddressBookItem(this);
                    // Only user rows set itemType, to 1. Area rows keep whatever value
                    // AddressBookItem gives them, and getView draws any value other than 0 as a
                    // user.
                    addbookItem.itemType = 1;
                    addbookItem.userCode = user.getString("用户编码");
                    addbookItem.userName = user.getString("用户名");
                    addbookItem.mobile = user.getString("手机");
                    addbookItem.officePhone = user.getString("办公电话");
                    addbookItem.mobile2 = user.getString("手机2");
                    addbookItem.mobile3 = user.getString("手机3");
                    addbookItem.fax = user.getString("传真");
                    addbookItem.homePhone = user.getString("家庭电话");

                    items.add(addbookItem);
                }
                //存在区域
                if (areas != null) {
                    for (int i = 0; i < areas.length(); i++) {

                        JSONObject area = (JSONObject) areas.opt(i);
                        AddressBookItem addbookItem = new AddressBookItem(this);
                        addbookItem.areaId = area.getString("areaid");
                        addbookItem.areaName = area.getString("areaname");

                        //设置默认选择区域
                        if (addbookItem.areaId.equals(AppPrefs.getValue("AREAID"))) {
                            // Areas follow the users, so with 3 users and the match at i = 2 the
                            // row is 5.
                            selectedPosition = users.length() + i;
                        }

                        items.add(addbookItem);
                    }
                }

            }
            //不存在个人用户
            else {

                if (areas != null) {
                    for (int i = 0; i < areas.length(); i++) {

                        JSONObject area = (JSONObject) areas.opt(i);
                        AddressBookItem addbookItem = new AddressBookItem(this);
                        addbookItem.areaId = area.getString("AREAID");
                        addbookItem.areaName = area.getString("AREANAME");

                        //设置默认选择区域
                        if (addbookItem.areaId.equals(AppPrefs.getValue("AREAID"))) {
                            // Without users, an area's row is simply its index i. If several areas
                            // match, the last one wins, because the loop keeps overwriting the
                            // field.
                            selectedPosition = i;
                        }

                        items.add(addbookItem);
                    }
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return items.size();//子条目数量
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled view still carries the previous row's text, icon and arrow state. The steps below
     * therefore write all three on every call, and skipping any of them would show stale state
     * from another row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder = null;

        //子条目View容器
        if (convertView == null) {
            RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.area_list_item, null);
            ViewUtils.initView(rl);

            itemViewHolder = new ItemViewHolder(this);
            itemViewHolder.iconView = (ImageView) rl.findViewById(R.id.area_item_img);
            itemViewHolder.titleText = (TextView) rl.findViewById(R.id.area_item_content_txt);
            itemViewHolder.arrowView = (ImageView) rl.findViewById(R.id.area_item_arrow_img);

            rl.setTag(itemViewHolder);
            convertView = rl;
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        AddressBookItem addbookItem = (AddressBookItem) items.get(position);
        //如果为区域类型
        if (addbookItem.itemType == 0) {
            itemViewHolder.titleText.setText(addbookItem.areaName);//设置标题
            itemViewHolder.iconView.setBackgroundResource(R.drawable.ico_area);//设置图标
        }
        //如果为用户类型
        else {
            itemViewHolder.titleText.setText(addbookItem.userName);
            itemViewHolder.iconView.setBackgroundResource(R.drawable.ico_user);
        }
        //如果记录的选择位置等于当前位置
        if (selectedPosition == position) {
            itemViewHolder.arrowView.setVisibility(View.VISIBLE);//就显示标志箭头
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout, so the row does
            // not shift when the selection moves.
            itemViewHolder.arrowView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
