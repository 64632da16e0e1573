/*
 * Shows the user's subscription service types in a refreshable list and keeps them in step with
 * the server. On creation it loads the type list (SubType) unless FragmentMainActivity already
 * holds it, and it requests the user's current subscriptions (GetSubInfoNew). When both replies
 * are in, parseResponse builds the adapter and fills each item's permissions and summary text.
 * Choices made in SubscribeSelectActivity come back through the static selectedMap: onResume reads
 * the entry for currentId, and the subscribe button turns the entries into UpdateSubInfoNew or
 * SubAllNew requests. The restore button resubmits every row of every goods type and then reloads.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.SubscribeAdapter;
import com.telvefen.farmeremail.adapter.SubscribeItem;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

/**
 * 订阅服务信息界面
 */
public class SubscribeActivity extends BaseFragment implements View.OnClickListener {
    private RefreshListView listView = null;
    SubscribeAdapter adapter = null;
    FragmentMainActivity mainActivity = null;
    private CheckBox allCheckBox = null;
    /**
     * Last GetSubInfoNew reply, as an array of objects with INFOID and INFODROIT; it is kept so
     * that a SubType reply arriving later can still apply it, and findDroit reads it.
     */
    private JSONArray subInfo = null;
    /**
     * Type id that onResume looks up in selectedMap; onResume does nothing while it is null.
     */
    String currentId = null;
    /**
     * Lets only the first successful UpdateSubInfoNew reply of a batch show the success toast; it
     * is set back to true before each batch is sent.
     */
    private boolean showResult = true;

    /**
     * Turns the pending selectedMap entries into UpdateSubInfoNew requests, at most one per
     * service type in mainActivity.subTypes, then reloads the subscription state. Types with no
     * entry are not sent, and neither are entries of two characters or fewer other than "-1". A
     * JSON or cast error stops the loop, but the reload still runs.
     */
    private void submitSelections() {
        showResult = true;
        try {
            // 遍历服务列表
            for (int i = 0; i < mainActivity.subTypes.length(); i++) {
                JSONObject bigType = (JSONObject) mainActivity.subTypes.get(i);
                final String id = bigType.getString("ID");
                String infoId = (String) SubscribeSelectActivity.selectedMap.get(id);
                
                //返回数据中包含“-”时，说明对子类的数据有改动
                if (infoId != null && infoId.contains("-")) {
                    String[] ids = infoId.split("-");
                    //size若大于1,ids[0]为去掉的子类id号
                    //size若等于1，说明未选中任何子类
                    if( ids.length > 1 && ids[1].equals("1")){
                    	infoId = "-1";
                    }
                }
                
                // For "-1" the info string lists every row of the matching goods type, using
                // AREAID for type "02" and INFOID otherwise, each followed by "|". Rows with ids 3
                // and 7 give "|3|7|"; a type with no matching goods entry sends just "|".
                if (infoId != null && infoId.equals("-1")) {
                    StringBuffer list = new StringBuffer();
                    list.append("|");
                    for (MainPageData info : (ArrayList<MainPageData>) FragmentMainActivity.goodsTypes) {
                        if (info.title.equals(id)) {
                            ArrayList<JSONArray> goodsList = info.rows;
                            for (JSONArray array : goodsList) {
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject object = (JSONObject) array.opt(j);
                                    if (id.equals("02")) {
                                        list.append(object.getString("AREAID"));
                                    } else {
                                        list.append(object.getString("INFOID"));
                                    }
                                    list.append("|");
                                }
                            }
                            break;
                        }
                    }
                    updateSubInfo(id, list.toString());
                } else if (infoId != null && infoId.length() > 2) {
                    updateSubInfo(id, infoId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the requests have been issued, whether or not an error occurred, so the list
        // is refreshed from the server.
        fetchSubInfo();
    }

    /**
     * Requests the user's current subscriptions; the reply is handled in the GetSubInfoNew branch
     * of parseResponse. guidyz takes the current time in milliseconds, so successive requests
     * carry different values.
     */
    private void fetchSubInfo() {
        ParamList list = new ParamList();
        list.add("userid", AppPrefs.getValue("USERID"));
        list.add("urid", AppPrefs.getValue("URID"));
        list.add("guidyz", String.valueOf(System.currentTimeMillis()));
        list.add("verify", AppConfig.verify);
        list.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
        list.add("os", AppConfig.os);
        postAppServ(list.getParams(), "GetSubInfoNew");
    }

    /**
     * Fills each list item's summary from a GetSubInfoNew reply: tempInfo gets the names of the
     * goods rows whose id is not listed in that item's INFODROIT. Items the adapter doesn't know,
     * and items already marked pending, are skipped, so an item is filled at most once while
     * pending stays true. The work needs goodsTypes, the reply and the adapter; without them only
     * the list refresh is attempted. Any error is printed and ignored.
     */
    private void applySubInfo(JSONArray subInfo) {
        try {
            if (FragmentMainActivity.goodsTypes != null
                    && subInfo != null && adapter != null) {
                for (int i = 0; i < subInfo.length(); i++) {
                    JSONObject subObj = (JSONObject) subInfo.opt(i);
                    SubscribeItem item = adapter.findItem(subObj.getString("INFOID"));
                    if (item == null || item.pending) {
                        continue;
                    }
                    // tempInfo2 is cleared here; onResume sets it again from the selection
                    // screen's result.
                    item.tempInfo = "";
                    item.tempInfo2 = "";
                    item.pending = true;
                    if (item != null) {
                        String droit = subObj.getString("INFODROIT");
                        // INFODROIT is expected to be wrapped in separators: "|3|7|" becomes
                        // "3|7", then "3,7", then ["3","7"]. A value shorter than 2 characters
                        // is used as it is.
                        if (droit.length() > 1) {
                            droit = droit.substring(1, droit.length() - 1);
                        }
                        //transfer the separator to ","
                        droit = droit.replace("|", ",");
                        String[] droits = droit.split(",");
                        ArrayList<JSONArray> goodsList = null;
                        for (MainPageData info : (ArrayList<MainPageData>) FragmentMainActivity.goodsTypes) {
                            // Only the first goods type whose title equals the item's id is used;
                            // if none matches, the summary stays empty.
                            if (info.title.equals(item.infoId)) {
                                goodsList = info.rows;
                                break;
                            }
                        }

                        if (goodsList != null) {
                            for (JSONArray array : goodsList) {
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject object = (JSONObject) array.opt(j);
                                    // Area rows (type "02") append AREANAME with no separator, and
                                    // other rows append " " + INFONAME. For example, INFODROIT
                                    // "|3|" with rows 3 and 7 leaves only row 7's name.
                                    if (item.infoId.equals("02")) {
                                        if (isNotSelected(droits, object.getString("AREAID"))) {
                                            item.tempInfo += object.getString("AREANAME");
                                        }
                                    } else {
                                        if (isNotSelected(droits, object.getString("INFOID"))) {
                                            item.tempInfo += " " + object.getString("INFONAME");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when id is not found in array, comparing with equals; an empty array gives
     * true.
     */
    private static boolean isNotSelected(String[] array, String id) {
        for (int k = 0; k < array.length; k++) {
            if (id.equals(array[k])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the raw INFODROIT string of the stored subInfo entry with this INFOID. It returns
     * null when nothing is stored, when no entry matches, or when the JSON can't be read.
     */
    String findDroit(String id) {
        try {
            if (subInfo != null) {
                for (int p = 0; p < subInfo.length(); p++) {
                    JSONObject subObj = (JSONObject) subInfo.get(p);
                    if (id.equals(subObj.getString("INFOID"))) {
                        return subObj.getString("INFODROIT");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends one service type's info string; the reply goes to the UpdateSubInfoNew branch of
     * parseResponse. onClick sends an empty string for each checked type.
     */
    private void updateSubInfo(String id, String list) {
        ParamList param = new ParamList();
        param.add("urid", AppPrefs.getValue("URID"));
        param.add("userid", AppPrefs.getValue("USERID"));
        param.add("type", id);
        param.add("info", list);
        param.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
        param.add("os", AppConfig.os);
        param.add("verify", AppConfig.verify);
        requestAppServ(param.getParams(), "UpdateSubInfoNew");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.main_subscribe, null);
        ViewUtils.adjustViews(rootView);

        rootView.findViewById(R.id.btnSubscribe).setOnClickListener(this);
        rootView.findViewById(R.id.btnRestore).setOnClickListener(this);

        allCheckBox = (CheckBox) rootView.findViewById(R.id.cb_all);
        allCheckBox.setOnClickListener(this);

        listView = (RefreshListView) rootView.findViewById(R.id.main_subscribe_list);

        // subTypes is held by the host activity, so the SubType request is made only while it is
        // missing; later visits build the adapter at once.
        mainActivity = (FragmentMainActivity) getActivity();
        if (mainActivity.subTypes == null) {
            ParamList list = new ParamList();
            list.add("verify", AppConfig.verify);
            requestAppServ(list.getParams(), "SubType");
        } else {
            adapter = new SubscribeAdapter(getActivity(), mainActivity.subTypes, allCheckBox);
            listView.setAdapter(adapter);
        }
        // Runs in both branches. If this reply arrives before SubType, subInfo is stored and is
        // applied once the adapter is created.
        fetchSubInfo();
        listView.setOnItemClickListener(new SubscribeItemClickListener(this));
        return rootView;
    }

    @Override
    final boolean parseResponse(String json, String action) throws JSONException {
        // Replies without ":" are ignored. List replies are wrapped in "[" and "]" so that a bare
        // sequence of objects parses as a JSON array.
        if (json.contains(":")) {
            if ("SubType".equals(action)) {
                JSONArray array = new JSONArray("[" + json + "]");
                adapter = new SubscribeAdapter(getActivity(), array, allCheckBox);
                listView.setAdapter(adapter);
                mainActivity.subTypes = array;
                // Handles the case where GetSubInfoNew answered first: its stored result is
                // applied once the adapter exists.
                if (subInfo != null) {
                    adapter.applyPermissions(subInfo);
                    applySubInfo(subInfo);
                }
            } else if ("GetSubInfoNew".equals(action)) {
                // An "anyType{}" reply leaves subInfo and selectedMap as they were. Otherwise
                // selectedMap is cleared after the reply is applied, so selections that were not
                // yet submitted are dropped.
                if (!json.contains("anyType{}")) {
                    subInfo = new JSONArray("[" + json + "]");
                    if (adapter != null) {
                        adapter.applyPermissions(subInfo);
                        applySubInfo(subInfo);
                    }
                    SubscribeSelectActivity.selectedMap = null;
                }
            } 
            
            else if ("SubAllNew".equals(action)) {
                JSONObject object = new JSONObject(json);
                object.getString("RESPONSECODE").equals("0");
                // The server's description is shown whatever the response code, and pending
                // selections are dropped.
                this.showToast(object.getString("RESPONSEDESC"));
                SubscribeSelectActivity.selectedMap = null;
            } else if ("UpdateSubInfoNew".equals(action)) {
                JSONObject object = new JSONObject(json);
                if (object.getString("RESPONSECODE").equals("0")) {
                    // Success is announced once per batch, while every failure shows the server's
                    // description. showResult is turned off after any reply.
                    if (showResult) {
                        this.showToast("订阅信息提交成功");
                    }
                } else {                  
                    this.showToast(object.getString("RESPONSEDESC"));
                }
                showResult = false;
            }
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Applies the result SubscribeSelectActivity left for currentId. The stored value is
        // either "unchecked ids-checked names" or "", so tempInfo2 gets the checked names, or ""
        // when the value has no "-".
        if (SubscribeSelectActivity.selectedMap != null
                && SubscribeSelectActivity.selectedMap.size() > 0 && currentId != null) {
            String infoStr = (String) SubscribeSelectActivity.selectedMap.get(currentId);
            if(infoStr != null){
            	//如果有"-"号，说明结果中包含有子类的去除信息
	            String[] infoArray = infoStr.split("-");
	            if (adapter != null) {
	                SubscribeItem item = adapter.findItem(currentId);
	                if(infoArray.length == 1){
	                    item.tempInfo2 = "";
	                }else{
	                    item.tempInfo2 = infoArray[1];
	                }              
	            }
            }
            
            // "-1", values longer than two characters, and a missing entry all clear both the item
            // and the all box. Shorter values such as "" check the item and leave the all box
            // alone; "" means nothing was left unchecked.
            if (infoStr != null && (infoStr.length() > 2 || infoStr.equals("-1"))) {
                // 如果有子服务的选中，则“全部”服务未选中
                adapter.setItemChecked(currentId, false);
                allCheckBox.setChecked(false);
            } else if( infoStr == null ){
            	//没有任何选中时，不选择“全部”
            	adapter.setItemChecked(currentId, false);
                allCheckBox.setChecked(false);
            } else {
                adapter.setItemChecked(currentId, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubscribe:
                // With the all box checked, a single SubAllNew request is sent. Otherwise pending
                // selections are submitted, but only if there are any and the type list is loaded.
                if (allCheckBox.isChecked()) {
                    ParamList param = new ParamList();
                    param.add("userid", AppPrefs.getValue("USERID"));
                    param.add("urid", AppPrefs.getValue("URID"));
                    param.add("verify", AppConfig.verify);
                    param.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
                    param.add("os", AppConfig.os);
                    requestAppServ(param.getParams(), "SubAllNew");
                } else {
                    // 没有选中全部的情况
                    if (SubscribeSelectActivity.selectedMap != null
                            && SubscribeSelectActivity.selectedMap.size() > 0 && mainActivity.subTypes != null) {
                        submitSelections();
                    }
                }
                // Runs in both cases: each checked type whose id is longer than one character is
                // also sent with an empty info string. showResult is reset first so that one
                // success toast can appear.
                if (adapter != null && FragmentMainActivity.goodsTypes != null) {
                    String[] ids = adapter.getCheckedIds();
                    showResult = true;
                    for (int i = 0; i < ids.length; i++) {
                        if(ids[i].length() > 1){
                        	updateSubInfo(ids[i], "");
                        }
                    }
                }
                break;

            case R.id.btnRestore:
                // For every goods type that has rows, sends the full list of its row ids in the
                // same "|id|id|" form as submitSelections, then reloads. A JSON error stops the
                // loop, but the reload still runs.
                showResult = true;
                try {
                    if (FragmentMainActivity.goodsTypes != null) {
                        for (MainPageData info : (ArrayList<MainPageData>) FragmentMainActivity.goodsTypes) {
                            String infoId = info.title;
                            if (info.rows != null) {
                                StringBuffer list = new StringBuffer();
                                list.append("|");
                                for (JSONArray array : (ArrayList<JSONArray>) info.rows) {
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject object = (JSONObject) array.opt(j);
                                        if (infoId.equals("02")) {
                                            list.append(object.getString("AREAID"));
                                        } else {
                                            list.append(object.getString("INFOID"));
                                        }
                                        list.append("|");
                                    }
                                }
                                updateSubInfo(infoId, list.toString());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fetchSubInfo();
                break;

            case R.id.cb_all:
                // Copies the all box's new state to every adapter item.
                final CheckBox checkBox = (CheckBox) v;
                if (adapter != null) {
                    if (checkBox.isChecked()) {
                        adapter.setAllChecked(true);
                    } else {
                        adapter.setAllChecked(false);
                    }
                }
                break;
        }
    }

}
