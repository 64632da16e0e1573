/*
 * Lets the user add email recipients from a contact tab list or a paged user list, then hands the
 * picks back through EmailNewActivity.selectedContacts or invites them into the group named by
 * GROUP_ID. No request is sent at start: the list first shows a ContactTabAdapter, and user pages
 * come through loadPage, whose replies handleResponse turns into a new or longer UserListAdapter.
 * hasMore tracks whether another page may exist; stopLoadMore clears it and each reply sets it
 * from its row count. The Done button merges the checked rows and, for a real group id, sends the
 * invite outcome to the handler.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrilin.sdk.manager.CMIMHelper;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ContactItem;
import com.telvefen.farmeremail.adapter.ContactTabAdapter;
import com.telvefen.farmeremail.adapter.UserListAdapter;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class EmailGroupActivity extends BaseActivity {
    private LayoutInflater inflater = null;
    private LinearLayout rootLayout = null;
    private TextView titleView = null;
    EditText searchEdit = null;
    ImageView clearButton = null;
    RefreshListView listView = null;

    /**
     * On screen from the start and put back when the search is cleared.
     */
    ContactTabAdapter groupListAdapter = null;

    String username = null;
    String pageIndex = "1";
    UserListAdapter userListAdapter = null;
    /**
     * True while another 10-row page may exist; cleared by stopLoadMore, by a short page and by an
     * empty reply.
     */
    boolean hasMore = true;
    /**
     * The title bar's Done button, shown only while a user list is on screen.
     */
    private TextView emptyView = null;
    /**
     * Null or "create_group" makes Done only return the selection; any other value is the group to
     * invite into.
     */
    String groupId = null;

    /**
     * Gets what 1 for a successful or already-in-group invite and what 2 for any other failure.
     */
    private Handler handler = new EmailGroupHandler(this);
    private TextWatcher textWatcher = new EmailGroupSearchTextWatcher(this);

    /**
     * Requests one 10-row GetUserList page for activity.username in the stored area; the exact
     * text "1" goes through requestAppServ, any other index through callAsmxSilently.
     */
    static void loadPage(EmailGroupActivity activity, String pageIndex) {
        ParamList paramList = new ParamList();
        paramList.add("areaid", AppPrefs.getString("AREAID"));
        paramList.add("username", activity.username);
        paramList.add("PageSize", "10");
        paramList.add("PageIndex", pageIndex);
        paramList.add("verify", AppConfig.verifyCode);
        if (pageIndex.equals("1")) {
            activity.requestAppServ(paramList.getParams(), "GetUserList");
        } else {
            activity.callAsmxSilently(paramList.getParams(), "GetUserList", 0);
        }
    }

    /**
     * Adds each checked user not already in the shared selection, matching by userId, or makes the
     * checked list the selection if there is none yet; without a user list adapter nothing is
     * added. The activity finishes in every case.
     */
    private void commitSelection() {
        if (this.userListAdapter != null) {
            if (EmailNewActivity.selectedContacts != null) {
                ArrayList list = this.userListAdapter.getChecked();

                for (int i = 0; i < list.size(); ++i) {
                    ContactItem item = (ContactItem) list.get(i);
                    boolean flag = true;

                    int j;
                    for (j = 0; j < EmailNewActivity.selectedContacts.size(); ++j) {
                        if (((ContactItem) EmailNewActivity.selectedContacts.get(j)).userId.equals(item.userId)) {
                            flag = false;
                            break;
                        }
                    }

                    if (flag) {
                        EmailNewActivity.selectedContacts.add(item);
                    }
                }
            } else {
                EmailNewActivity.selectedContacts = this.userListAdapter.getChecked();
            }

            this.finish();
        } else {
            this.finish();
        }

    }

    /**
     * Makes the next GetUserList reply replace the listed rows instead of adding to them.
     */
    static void clearUserListAdapter(EmailGroupActivity activity) {
        activity.userListAdapter = null;
    }

    /**
     * Stops further page requests until a full page comes back.
     */
    static void stopLoadMore(EmailGroupActivity activity) {
        activity.hasMore = false;
    }

    /**
     * A reply holding a colon is read as comma-separated JSON objects wrapped in brackets, so two
     * objects give a two-element array. Invalid JSON throws out of this method; otherwise true is
     * returned.
     */
    @Override
    final boolean handleResponse(String response, String requestType, int code) throws JSONException {
        boolean handled = true;
        this.listView.hideLoadingViews();
        if (response.contains(":")) {
            if (requestType.equals("GetUserList")) {
                // Reset on each such reply, so paging resumes whenever a full page of 10 arrives,
                // even after stopLoadMore.
                this.hasMore = true;
                JSONArray array = new JSONArray("[" + response + "]");
                if (array.length() < 10) {
                    this.hasMore = false;
                }

                if (this.userListAdapter == null) {
                    this.userListAdapter = new UserListAdapter(this, array, "");
                    this.listView.setAdapter(this.userListAdapter);
                    this.emptyView.setVisibility(View.VISIBLE);
                } else {
                    // Parses the same reply a second time and repeats the short-page check on it
                    // before appending.
                    JSONArray moreArray = new JSONArray("[" + response + "]");
                    if (moreArray.length() < 10) {
                        this.hasMore = false;
                    }

                    this.userListAdapter.appendUsers(moreArray);
                    this.userListAdapter.notifyDataSetChanged();
                    this.emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else if (response.contains("anyType{}")) {
            // An empty reply ends paging even while earlier rows stay listed.
            this.hasMore = false;
            // An empty later page leaves the rows already listed, and the Done button, in place.
            if (this.userListAdapter == null) {
                // Tells the user no contacts were found and keeps Done hidden.
                showToast2("没有相关联系人数据");
                this.emptyView.setVisibility(View.GONE);
            }
        }
        return handled;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear:
                // Clearing the search puts the contact tab list back and hides Done, as only user
                // list rows are read by commitSelection.
                this.searchEdit.setText((CharSequence) null);
                if (this.groupListAdapter != null) {
                    this.listView.setAdapter(this.groupListAdapter);
                    this.emptyView.setVisibility(View.GONE);
                }
                break;
            case R.id.title_right:
                // With no target group, or a group still being created, Done only hands the
                // selection back.
                if (this.groupId == null || this.groupId.equals("create_group")) {
                    this.commitSelection();
                    break;
                }

                this.commitSelection(); // the rows checked here join the selection that is invited
                // finish() inside commitSelection only schedules the close, so the invite below
                // still runs.
                String targetGroupId = this.groupId;
                Message message = Message.obtain();
                message.obj = "inviteJoinGroup";

                try {
                    HashMap members = new HashMap();

                    ContactItem contact;
                    // Keyed by user id, so duplicate user ids collapse to one entry. A null
                    // selectedContacts throws and ends up as what 2.
                    for (Iterator iterator = EmailNewActivity.selectedContacts.iterator(); iterator.hasNext(); members.put(contact.userId, contact.name)) {
                        contact = (ContactItem) iterator.next();
                    }

                    CMIMHelper.getCmGroupManager().inviteMembersToGroup(targetGroupId, members);
                    // The selection is emptied only after the invite call returns without
                    // throwing.
                    EmailNewActivity.selectedContacts.clear();
                    message.what = 1;
                    this.handler.sendMessage(message);
                } catch (Exception e) {
                    String errorMessage = e.getMessage();
                    // An already-in-group error counts as success, though the selection is left
                    // uncleared.
                    if (errorMessage != null && errorMessage.contains("群中已存在")) {
                        message.what = 1;
                        this.handler.sendMessage(message);
                    } else {
                        message.what = 2;
                        this.handler.sendMessage(message);
                    }

                    e.printStackTrace();
                    break;
                }
                break;
            case R.id.title_left:
                this.finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.message_main, null);
        ViewUtils.setupLayout(layout);

        ViewGroup titleBar = (ViewGroup) layoutInflater.inflate(R.layout.title_bar, null);
        // The default title, replaced below when a TAG extra is given.
        TitleBarHelper.setup(titleBar, "添加收件人", "完成");
        this.emptyView = (TextView) titleBar.findViewById(R.id.title_right);
        this.emptyView.setVisibility(View.GONE);
        layout.addView(titleBar, 0);
        this.setContentView(layout);
        Intent intent = this.getIntent();
        String tag = intent.getStringExtra("TAG");
        this.groupId = intent.getStringExtra("GROUP_ID");
        if (tag != null) {
            TextView titleName = (TextView) this.findViewById(R.id.title_name);
            titleName.setText(tag);
        }

        this.searchEdit = (EditText) this.findViewById(R.id.search_view);
        this.clearButton = (ImageView) this.findViewById(R.id.search_clear);
        this.listView = (RefreshListView) this.findViewById(R.id.lv_list);
        this.searchEdit.addTextChangedListener(this.textWatcher);
        this.searchEdit.setOnEditorActionListener(new EmailGroupEditorActionListener(this));
        // The contact tab list is on screen before any user page is requested.
        this.groupListAdapter = new ContactTabAdapter(this);
        this.listView.setAdapter(this.groupListAdapter);
        // Load-more and item clicks are wired after the first adapter is set.
        this.listView.addHeaderAndFooter(this, 0);
        this.listView.setRefreshListener(new EmailGroupLoadMoreListener(this));
        this.listView.setOnItemClickListener(new EmailGroupItemClickListener(this));
    }
}
