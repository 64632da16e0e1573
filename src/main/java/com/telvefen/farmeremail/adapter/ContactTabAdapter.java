/*
 * Supplies the three fixed tabs of the contacts screen, each drawn from the same row layout with a
 * title and an icon. titles and icons are parallel arrays: getView uses one position to index
 * both, so the third tab shows the third title with im_group_no.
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
import com.telvefen.farmeremail.common.ViewUtils;

/**
 * 适配器-联系人Tab分区
 *
 */
public final class ContactTabAdapter extends BaseAdapter {

    //Tab图标集
    private final int[] icons = {
            R.drawable.im_frient_no, R.drawable.im_linker_no, R.drawable.im_group_no
    };
    //Tab标题集
    private final String[] titles = {
            "最近联系人", "个人通讯录", "区域通讯录"
    };

    private LayoutInflater inflater = null;

    public ContactTabAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }


    public final int getCount() {
        return titles.length;//标签数量
    }

    public final Object getItem(int paramInt) {
        return titles[paramInt];//标签
    }

    public final long getItemId(int paramInt) {
        return paramInt;
    }

    /**
     * getCount is based on titles, so icons needs at least as many entries, or this lookup throws
     * ArrayIndexOutOfBoundsException. A recycled row is reused from its tag, and both its title
     * and its icon are reset on every call.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        TabViewHolder tabViewHolder;
        //子条目View容器
        if (convertView == null) {
            tabViewHolder = new TabViewHolder(this);
            ViewGroup rl = (ViewGroup) inflater.inflate(R.layout.im_item_base_2, null);
            ViewUtils.initView(rl);

            tabViewHolder.titleView = (TextView) rl.findViewById(R.id.im_item_normal_txt);
            tabViewHolder.icon = (ImageView) rl.findViewById(R.id.im_item_normal_img);

            rl.setTag(tabViewHolder);
            convertView = rl;
        } else {
            tabViewHolder = (TabViewHolder) convertView.getTag();
        }
        //设置标题
        tabViewHolder.titleView.setText(this.titles[position]);
        //设置图标
        tabViewHolder.icon.setBackgroundResource(this.icons[position]);

        return convertView;
    }
}
