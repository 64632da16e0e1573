/*
 * Handles taps on the first-level type list. It highlights the tapped row and restores the
 * previous one to white. It puts the second-level adapter stored for that position into
 * smallTypeList. It also copies the row's CODE and INFONAME onto the activity as bigTypeCode and
 * bigTypeName. If no second-level adapter exists yet for that position, it asks the activity to
 * load one with loadSmallTypes.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;
import android.widget.AdapterView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.BusinessSendTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;

final class BusinessSendTypeItemClickListener2 implements AdapterView.OnItemClickListener {
    /**
     * -1 means no row has been picked yet, so the first tap always passes the same-row check.
     */
    int selectedPosition = -1;
    /**
     * The row view highlighted last; it is set back to white when a different row is tapped.
     */
    View selectedView = null;
    final BusinessSendTypeActivity activity;

    BusinessSendTypeItemClickListener2(BusinessSendTypeActivity act) {
        this.activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
        // 若一级类型列表仍处于默认选中第一项的状态,则取消选中并刷新
        if (activity.bigTypeAdapter.getSelectedIndex() == 0) {
            // Clears the adapter's own default selection of row 0 so that only this listener's
            // highlight shows; notifyDataSetChanged redraws the list without it.
            activity.bigTypeAdapter.setSelectedIndex(-1);
            activity.bigTypeAdapter.notifyDataSetChanged();
        }
        // 如果上次选择和此次选择是同一条数据,则不做任何事件处理
        if (selectedPosition != position) {
            // 如果之前选择项目不为空，则将颜色还原
            if (selectedView != null) {
                selectedView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }
            // 设置选定项的背景颜色
            itemView.setBackgroundColor(activity.getResources().getColor(R.color.business_type_bigtype_selected_color));

            this.selectedPosition = position;
            this.selectedView = itemView;

            // A null entry means this position's second-level types are not loaded yet; it is
            // still set on the list, and the load is started below.
            BusinessSendTypeAdapter bsta = activity.smallTypeAdapters.get(position);
            activity.smallTypeList.setAdapter(bsta);

            //如果邮件类型分类存在则分别获取一级类型的id和名称
            if (activity.bigTypeAdapter != null) {
                try {
                    JSONObject curItem = (JSONObject) activity.bigTypeAdapter.getItem(position);
                    // CODE is kept on the activity and is also passed to loadSmallTypes together
                    // with the tapped position.
                    activity.bigTypeCode = curItem.getString("CODE");
                    activity.bigTypeName = curItem.getString("INFONAME");
                    if (bsta == null) {
                        activity.loadSmallTypes(activity.bigTypeCode, position);
                    }
                } catch (JSONException e) {
                    // A missing CODE or INFONAME key is only logged. The highlight and adapter
                    // swap have already happened by then, and bigTypeCode may be updated while
                    // bigTypeName is not.
                    e.printStackTrace();
                }
            }
        }
    }
}
