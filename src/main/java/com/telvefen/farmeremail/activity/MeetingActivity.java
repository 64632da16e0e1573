/*
 * Shows the first page of meetings for the logged-in user in a pull-to-refresh list. onCreate
 * sends a Getmtlist2 request with empty filters, page 1 and a page size of 10. handleResponse
 * parses the "rows" array into JSON objects and shows them through MeetingListAdapter.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.MeetingListAdapter;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.farmeremail.config.RequestSigner;
import com.telvefen.farmeremail.net.ParamList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingActivity extends BaseActivity  {
    /*
     * 会议
     */

    RefreshListView listView = null;
    /**
     * Stays null until the first usable reply; that null is how handleResponse tells the first
     * load from a later refresh.
     */
    private MeetingListAdapter adapter = null;
    boolean firstLoad = true; //是否第一次加载



    @Override
    final boolean handleResponse(String jsonObj, String op, int id) throws JSONException {
        if ("Getmtlist2".equals(op)) {
            // Replies without both brackets are ignored, and the list keeps its current contents.
            if (jsonObj.contains("[") && jsonObj.contains("]")) {
                JSONObject obj = new JSONObject(jsonObj);
                // Android's getString returns the string form of any value, so this parses "rows"
                // whether it holds an array or an array encoded as text.
                JSONArray array = new JSONArray(obj.getString("rows"));
                ArrayList items = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    items.add(array.getJSONObject(i));
                }

                // Both branches build a new adapter from the full reply. Only later replies, such
                // as a refresh, also hide the list's loading views.
                if (adapter == null) {

                    adapter = new MeetingListAdapter(this, items);
                    listView.setAdapter(adapter);
                } else {
                    listView.hideLoadingViews();
                    adapter = new MeetingListAdapter(this, items);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);

        listView = (RefreshListView) findViewById(R.id.meeting_listview);
        listView.addHeaderAndFooter(this, 0);
        listView.setRefreshListener(new RefreshListener2(this));


        ParamList params = new ParamList();
        params.put("userid", Prefs.get("USERID"));
        params.put("title", "");
        params.put("address", "");
        params.put("kssj", "");
        params.put("jssj", "");
        params.put("address", "");
        params.put("area", "");
        // Always asks for page 1 with 10 items.
        params.put("pageSize", "10");
        params.put("pageIndex", String.valueOf(1));
        params.put("verify", RequestSigner.verifyCode(0));
        // The reply arrives in handleResponse under the op name "Getmtlist2".
        requestData("https://portal.example/WebServices/HwyServ.asmx",
                params.build(), "Getmtlist2");


    }

    @Override
    protected void onResume() {
        super.onResume();
    }




}
