/*
 * Applies a choice from a filter popup of BusinessSearchActivity. The filterType fixed at
 * construction picks the source: 2 reads the goods-type adapter, 1 reads the city adapter, and any
 * other value changes nothing. The chosen name goes into the matching hint view and its id into
 * the activity, after which the popup is dismissed.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

// 筛选项点击事件
final class BusinessSearchFilterClickListener
    implements AdapterView.OnItemClickListener {
    final BusinessSearchActivity activity;
    private final int filterType;

    BusinessSearchFilterClickListener(BusinessSearchActivity businessSearchActivity, int paramInt) {
        this.activity = businessSearchActivity;
        this.filterType = paramInt;
    }

    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        try {
            if (this.filterType == 2) {
                // Position 0 is an "all" row placed before the adapter's data, so position n reads
                // adapter item n-1; e.g. tapping position 3 reads item 2.
                if (paramInt != 0) {
                    JSONObject typeJSONObject = (JSONObject) this.activity.goodsTypeAdapter.getItem(paramInt - 1);

                    this.activity.searchHintText.setText(typeJSONObject.getString("INFONAME"));
                    this.activity.goodsId = typeJSONObject.getString("INFOID");
                } else {
                    this.activity.goodsId = "0";
                    this.activity.searchHintText.setText("全部");
                }
            } else {
                if (this.filterType == 1) {
                    if (paramInt != 0) {
                        JSONObject cityJSONObject = (JSONObject) this.activity.cityAdapter.getItem(paramInt - 1);

                        this.activity.filterHintText.setText(cityJSONObject.getString("AREANAME"));
                        this.activity.areaId = cityJSONObject.getString("AREAID");
                    } else {
                        this.activity.filterHintText.setText("全部");
                        // The all-areas choice stores the fixed id "33", while the all-goods
                        // choice above stores "0".
                        this.activity.areaId = "33";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSON read that throws is only logged, and the popup still closes.
        this.activity.popupWindow.dismiss();
    }
}
