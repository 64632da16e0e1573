/*
 * Shows a paged contact list whose source comes from the launching intent: the members of a group,
 * the users of an area, or recent contacts when the title matches a fixed string. onCreate reads
 * TITLE_FLAG, GROUP_ID and AREAID and starts the first request. parseResponse fetches group
 * members with GetFriendListNew, and requestUserList fetches area users with GetUserList. Both
 * send page "1" through requestAppServ and later pages through callAsmxSilently. Every reply
 * reaches handleResponse, which parses rows into the shared contacts list and either creates the
 * adapter or hands it the list again.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ContactListAdapter2;
import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMFarmerContactsList extends BaseActivity
{
    RefreshListView listView = null;
    boolean hasMore = true;
    ContactListAdapter2 adapter;
    /**
     * "-1" marks a source that is not in use. onCreate overwrites both ids from the intent extras
     * and chooses the source by which one differs from -1.
     */
    String groupId = "-1";
    String areaId = "-1";
    private List contacts;
    private TextView titleText;
    private LinearLayout titleBar;
    private TextView emptyView = null;

    /**
     * Builds the GetFriendListNew request for one page of a group, sending the user id, urid and
     * old area id from AppPrefs. guidyz carries the current time in milliseconds, so each request
     * gets a different value. Page "1" goes through requestAppServ; any other page goes through
     * callAsmxSilently with code 0.
     */
    void parseResponse(String groupId, String pageIndex)
    {
        ParamList radNid1 = new ParamList();
        radNid1.add("userid", AppPrefs.getValue("USERID"));
        radNid1.add("verify", AppConfig.verify);
        radNid1.add("groupid", groupId);
        radNid1.add("PageSize", "10");
        radNid1.add("PageIndex", pageIndex);
        radNid1.add("urid", AppPrefs.getValue("URID"));
        radNid1.add("guidyz", String.valueOf(System.currentTimeMillis()));
        radNid1.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
        radNid1.add("os", AppConfig.os);
        if (pageIndex.equals("1"))
        {
            requestAppServ(radNid1.getParams(), "GetFriendListNew");
        }
        else
        {
            callAsmxSilently(radNid1.getParams(), "GetFriendListNew", 0);
        }
    }

    /**
     * GetZJUserList rows read SENDCONMC and lowercase userid, and every other api reads USERNAME
     * and USERID. A missing key throws; it is caught and logged, rows already added stay, and the
     * rest of the array is skipped.
     */
    private void parseContacts(JSONArray array, String apiName)
    {
        try
        {
            if (contacts == null)
                contacts = new ArrayList();

            for (int i = 0; i < array.length(); i++)
            {
                JSONObject jo = (JSONObject) array.get(i);
                IMContact contact = new IMContact();

                if ("GetZJUserList".equals(apiName))
                {
                    contact.setTitle(jo.getString("SENDCONMC"));
                    contact.setAccount(jo.getString("userid"));
                }
                else
                {
                    contact.setTitle(jo.getString("USERNAME"));
                    contact.setAccount(jo.getString("USERID"));
                }
                contacts.add(contact);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    final boolean handleResponse(String responseJson, String apiName, int responseCode) throws JSONException
    {
        // Called before any branch, so it runs for every reply, including empty ones.
        listView.hideLoadingViews();
        // A reply with a colon is treated as holding key-value objects. Anything else counts as no
        // data.
        if (responseJson.contains(":"))
        {
            responseJson.lastIndexOf(",");
            // Bracket wrapping turns a comma-separated run of objects into one array. Fewer than
            // 10 elements clears hasMore and 10 sets it; for example, 4 rows mark the last page.
            JSONArray jsonArray = new JSONArray("[" + responseJson + "]");
            if (jsonArray.length() < 10)
                this.hasMore = false;
            else
            {
                this.hasMore = true;
            }
            parseContacts(jsonArray, apiName);
            // The first reply creates the adapter over contacts. Later replies give it the same
            // list again through setContacts and then notify it, so the appended rows show.
            if (adapter == null)
            {
                adapter = new ContactListAdapter2(this, contacts);
                listView.setAdapter(adapter);
            }
            else
            {
                adapter.setContacts(contacts);
                adapter.notifyDataSetChanged();
            }
        }
        else
        {
            // For a reply without a colon that is not anyType{}, the empty label shows while
            // hasMore is still true. If the list already has rows, a no-more-data toast ends the
            // method. Every other case falls through to the no-contacts toast.
            if (!responseJson.contains("anyType{}"))
            {
                if (this.hasMore)
                    emptyView.setVisibility(View.VISIBLE);
                if (adapter != null && adapter.getCount() > 0)
                {
                    showToast2("没有更多联系人数据");
                    return true;
                }
            }
            showToast2("没有联系人数据");
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.contacts_farmer);
        Intent intent = this.getIntent();
        String title = intent.getStringExtra("TITLE_FLAG");
        emptyView = (TextView) findViewById(R.id.contactsEmptyText);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(title);
        ((LinearLayout) findViewById(R.id.searchContainer)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.clearContainer)).setVisibility(View.GONE);
        listView = (RefreshListView) findViewById(R.id.lstContacts);
        titleBar = (LinearLayout) findViewById(R.id.titleBackBtn);
        titleBar.setOnClickListener(new FarmerContactsCloseClickListener(IMFarmerContactsList.this));

        this.groupId = intent.getStringExtra("GROUP_ID");
        this.areaId = intent.getStringExtra("AREAID");
        // The source is chosen only when exactly one id is set: a group alone calls parseResponse,
        // and an area alone calls requestUserList. If both are -1 or both are set, no page request
        // starts here.
        if (this.areaId.equals("-1") && !this.groupId.equals("-1"))
        {
            // 这里获取group下的成员信息
            parseResponse(this.groupId, "1");
        }
        else if (!this.areaId.equals("-1") && this.groupId.equals("-1"))
        {
            // 这里获取区划下的成员信息
            requestUserList("1");
        }
        listView.addHeaderAndFooter(IMFarmerContactsList.this, 0);
        listView.setRefreshListener(new FarmerContactsLoadMoreListener(IMFarmerContactsList.this, title));

        // Recent contacts are matched by title text and fetched as one GetZJUserList request with
        // PageSize 10 and no page index. Its rows are parsed with the SENDCONMC and userid keys.
        if (title.equals("最近联系人"))
        {
            ParamList param = new ParamList();
            param.add("userid", AppPrefs.getValue("USERID"));
            param.add("PageSize", "10");
            param.add("verify", AppConfig.verify);
            requestAppServ(param.getParams(), "GetZJUserList");
        }
        // 绑定Item的点击时间
        listView = (RefreshListView) findViewById(R.id.lstContacts);
        listView.setOnItemClickListener(new FarmerContactsItemClickListener(IMFarmerContactsList.this));
    }

    /**
     * Uses the same paging scheme for an area, sending GetUserList with the stored area id and an
     * empty username.
     */
    final void requestUserList(String pageIndex)
    {
        ParamList radNid1 = new ParamList();
        radNid1.add("areaid", this.areaId);
        radNid1.add("username", "");
        radNid1.add("PageSize", "10");
        radNid1.add("PageIndex", pageIndex);
        radNid1.add("verify", AppConfig.verify);
        if (pageIndex.equals("1"))
            requestAppServ(radNid1.getParams(), "GetUserList");
        else
            callAsmxSilently(radNid1.getParams(), "GetUserList", 0);
    }

    /**
     * Blocks further pages until the requested one arrives; handleResponse sets hasMore again.
     */
    final void afterLoadMore()
    {
        hasMore = false;
    }
}
