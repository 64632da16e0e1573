/*
 * Lets the user pick the items to keep within one service type and hands the result back to
 * SubscribeActivity through the static selectedMap. onCreate reads TITLE, INFOID and ID from the
 * intent, then builds one checkbox group per goods category. The groups come from
 * FragmentMainActivity.goodsTypes when it is fully loaded, and otherwise from server replies
 * handled in handleResponse. Each group's CheckItemAdapter is seeded with infoIds so that earlier
 * choices show again, and confirming stores the unchecked ids and checked names under ID before
 * closing the screen.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.CheckItemAdapter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

public class SubscribeSelectActivity extends BaseActivity {

    /**
     * Pending choices per service type id, each stored as "unchecked ids-checked names" or "". It
     * is created here when null; SubscribeActivity reads it and sets it back to null after
     * GetSubInfoNew or SubAllNew replies.
     */
    public static HashMap selectedMap = null;
    private String title = null;
    private LinearLayout container = null;
    private LayoutInflater inflater = null;

    private JSONArray bigTypeInfo = null;
    /**
     * Selection text given to every group's adapter. It starts as the intent's INFOID, is replaced
     * by a pending selectedMap entry longer than two characters, and becomes "-1" when both are
     * missing.
     */
    private String infoIds = null;
    private String id = null;

    /**
     * Inflates one titled grid of checkboxes for the rows in response and appends it to container,
     * so groups appear in the order of the calls. loadType is 2 for area rows and 0 for goods
     * rows, and the group checkbox is wired to SubscribeCheckListener with the grid's adapter.
     * collectSelection and onClick later find each grid by R.id.grid_list.
     */
    private void addGroupView(String name, JSONArray response, int loadType) {
        ViewGroup group = (ViewGroup) inflater.inflate(R.layout.subscribe_group_item, null);
        TextView nameView = (TextView) group.findViewById(R.id.grid_text);
        CheckBox check = (CheckBox) group.findViewById(R.id.grid_checkbox);   
        MyGridView listView = (MyGridView) group.findViewById(R.id.grid_list);
        CheckItemAdapter adapter = new CheckItemAdapter(this, response, loadType, check);
        ViewUtils.adjustViews(group);
        adapter.restoreSelection(infoIds);
        listView.setAdapter(adapter);
        check.setOnClickListener(new SubscribeCheckListener(this, adapter));        
        nameView.setText(name);
        container.addView(group);
    }

    /**
     * Joins the checked names of every group, in container order, with no separator.
     */
    private String collectSelection() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < container.getChildCount(); i++) {
            MyGridView gridView = (MyGridView) container.getChildAt(i).findViewById(R.id.grid_list);
            CheckItemAdapter adapter = (CheckItemAdapter) gridView.getAdapter();

            buffer.append(adapter.getCheckedNames());            
        }
        return buffer.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.main_subscribe_select,
                null);
        ViewGroup bottomView = (ViewGroup) inflater.inflate(R.layout.button_panel,
                null);
        rootView.addView(bottomView, 0);
        ViewUtils.adjustViews(rootView);
        ((TextView) bottomView.findViewById(R.id.btnConfirm)).setText("确定");

        setContentView(rootView);

        TextView titleView = (TextView) rootView.findViewById(R.id.header_navi_title);
        Intent intent = getIntent();
        title = intent.getStringExtra("TITLE");
        infoIds = intent.getStringExtra("INFOID");
        id = intent.getStringExtra("ID");
        
        if (SubscribeSelectActivity.selectedMap == null) {
            SubscribeSelectActivity.selectedMap = new HashMap();
        }
        // A pending result from an earlier confirmation takes priority over the intent's INFOID.
        String infoStr =  (String) SubscribeSelectActivity.selectedMap.get(id);
        
        if(infoStr !=null && infoStr.length() >2){
            infoIds = infoStr;
        }
        
        if (infoIds == null) {
            infoIds = "-1";
        }

        titleView.setText(title + "服务信息订阅");

        this.inflater = LayoutInflater.from(this);
        container = (LinearLayout) rootView.findViewById(R.id.main_subscribe_container);

        // The cache is used only when goodsTypes exists and its first entry has one rows array per
        // items entry; otherwise the data is requested from the server.
        if (FragmentMainActivity.goodsTypes != null && ((MainPageData) FragmentMainActivity.goodsTypes.get(0))
                .items.length() == ((MainPageData) FragmentMainActivity.goodsTypes.get(0)).rows.size()) {
            // Weather titles get a single "全部" group built from the first rows array of the type
            // titled "02".
            if (title.contains("天气预报")) {
                for (int i = 0; i < FragmentMainActivity.goodsTypes.size(); i++) {
                    MainPageData info = (MainPageData) FragmentMainActivity.goodsTypes.get(i);
                    if (info.title.equals("02")) {
                        addGroupView("全部", (JSONArray) info.rows.get(0), 2);
                        break;
                    }
                }
            } else {
                // Goods groups come from entry 3, or from entry 0 when entry 3 is the area type
                // "02", so goodsTypes needs at least four entries. Each items entry's INFONAME
                // titles the rows array at the same index.
                MainPageData info2 = (MainPageData) FragmentMainActivity.goodsTypes.get(3);
                if (info2.title.equals("02")) {
                    info2 = (MainPageData) FragmentMainActivity.goodsTypes.get(0);
                }
                for (int i = 0; i < info2.items.length(); i++) {
                    try {
                        addGroupView(((JSONObject) info2.items.opt(i))
                                .getString("INFONAME"), (JSONArray) info2.rows.get(i), 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (title.contains("天气预报")) {
                ParamList list = new ParamList();
                list.add("verify", AppConfig.verify);
                list.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
                requestAppServ(list.getParams(), "GetSubArea");
            } else {
                ParamList list = new ParamList();
                list.add("verify", AppConfig.verify);
                requestAppServ(list.getParams(), "SubGoodsBigType");
            }
        }
    }

    @Override
    final boolean handleResponse(String json, String action, int pos) throws JSONException {
        if (json.contains(":")) {
            // Each big type triggers one SubGoodsSmallType request tagged with its index; only the
            // last request uses callAsmxTimed, and the rest use callAsmxSilently.
            if ("SubGoodsBigType".equals(action)) {
                this.bigTypeInfo = new JSONArray("[" + json + "]");
                for (int i = 0; i < this.bigTypeInfo.length(); i++) {
                    JSONObject object = (JSONObject) this.bigTypeInfo.opt(i);
                    String pId = object.getString("INFOID");
                    int total = this.bigTypeInfo.length();
                    ParamList param = new ParamList();
                    param.add("pid", pId);
                    param.add("verify", AppConfig.verify);
                    if (i == total - 1) {
                        this.callAsmxTimed(param.getParams(), "SubGoodsSmallType", i);
                    } else {
                        this.callAsmxSilently(param.getParams(), "SubGoodsSmallType", i);
                    }
                }
            } else if ("SubGoodsSmallType".equals(action)) {
                // pos is the index sent with the request, so the group name comes from the
                // matching big type; groups are added in the order the replies arrive.
                JSONObject object = (JSONObject) this.bigTypeInfo.opt(pos);
                String infoName = object.getString("INFONAME");
                JSONArray array = new JSONArray("[" + json + "]");
                this.addGroupView(infoName, array, 0);
            } else if ("GetSubArea".equals(action)) {
                JSONArray array = new JSONArray("[" + json + "]");
                this.addGroupView("全部", array, 2);
            }
        }
        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                StringBuffer sb = new StringBuffer();  
                StringBuffer sb1 = new StringBuffer();
                for (int i = 0; i < container.getChildCount(); i++) {
                    MyGridView gridView = (MyGridView) container.getChildAt(i).findViewById(
                            R.id.grid_list);
                    CheckItemAdapter adapter = (CheckItemAdapter) gridView.getAdapter();
                    sb.append(adapter.getUncheckedIds()); 
                    sb1.append(adapter.getCheckedNames());
                }
                String infoStr = sb.toString();
                String infoStr1 = collectSelection();
                // Unchecked-id text longer than two characters is stored as "ids-names". Anything
                // shorter stores "", which SubscribeActivity.onResume treats as the whole type
                // being checked.
                if (SubscribeSelectActivity.selectedMap != null && infoStr != null && infoStr.length() > 2) {
                    SubscribeSelectActivity.selectedMap.put(id, infoStr + "-"+infoStr1);
                } else {
                    SubscribeSelectActivity.selectedMap.put(id, "");
                }
                // No result is returned. SubscribeActivity reads selectedMap in onResume instead.
                this.finish();
                break;

            // Back closes the screen without writing, so selectedMap keeps its previous entry for
            // this type.
            case R.id.header_navi_back:
                finish();
                break;
            default:
                break;
        }
    }
}
