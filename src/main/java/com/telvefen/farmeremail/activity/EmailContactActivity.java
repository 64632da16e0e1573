/*
 * Lets the user pick contacts from a friend book and from a paged user list, then hands the picks
 * back through EmailNewActivity.selectedContacts or invites them into an IM group. onCreate builds
 * the title bar and list, wires the search and list listeners, and requests the friend book.
 * Replies arrive in handleResponse, which swaps in or extends the list adapter. Paging runs on
 * hasMore: loadNextPage clears it when it asks for a page, and a GetUserList reply sets it again
 * from its row count. The Done button runs commitSelection and, when a real group id came in, an
 * invite whose outcome goes to the handler.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrilin.sdk.manager.CMIMHelper;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ContactItem;
import com.telvefen.farmeremail.adapter.ContactListAdapter2;
import com.telvefen.farmeremail.adapter.GroupAdapter;
import com.telvefen.farmeremail.adapter.UserListAdapter;
import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailContactActivity extends BaseActivity {

    private LayoutInflater inflater = null;
    private LinearLayout rootLayout = null;
    private TextView titleView = null;
    EditText searchEdit = null;
    ImageView clearButton = null;
    RefreshListView listView = null;

    GroupAdapter friendBookAdapter = null;

    String username = null;
    String pageIndex = "1";
    UserListAdapter userListAdapter = null;
    ContactListAdapter2 contactListAdapter = null;
    /**
     * Guards against duplicate page requests; false from the moment a page is requested until a
     * reply of a full 10 rows arrives.
     */
    boolean hasMore = true;
    /**
     * The title bar's Done button, kept hidden until a user list is on screen.
     */
    private TextView emptyView = null;
    /**
     * When this equals "im_fragment", GetUserList rows become IMContact entries in
     * ContactListAdapter2 instead of UserListAdapter rows.
     */
    String source = null;
    /**
     * Null or "create_group" means Done only returns the selection; any other value is the group
     * the selection is invited into.
     */
    String groupId = null;
    /**
     * IMContact rows gathered across pages in im_fragment mode; grows until clearContactList drops
     * it.
     */
    List contactList;

    /**
     * Receives the invite outcome with obj "inviteJoinGroup": what 1 for success or an
     * already-in-group error, what 2 for any other failure.
     */
    private Handler handler = new EmailContactHandler(this);
    private TextWatcher textWatcher = new EmailContactSearchTextWatcher(this);

    /**
     * Appends one IMContact per reply row, USERNAME as title and USERID as account, creating the
     * list on first use so pages pile up. A row missing either key throws, and the catch keeps the
     * rows added before it, so a page can be taken in part.
     */
    private void addContacts(JSONArray array) {
        try {
            if (this.contactList == null) {
                this.contactList = new ArrayList();
            }

            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObj = (JSONObject) array.get(i);
                IMContact contact = new IMContact();
                contact.setTitle(jsonObj.getString("USERNAME"));
                contact.setAccount(jsonObj.getString("USERID"));
                this.contactList.add(contact);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Requests the page after those already in the adapter, if more are expected.
    static boolean loadNextPage(EmailContactActivity activity, BaseAdapter adapter) {
        if (adapter != null) {
            int pageSize = 10;
            // Pages already shown is the row count divided by 10, rounded up: 23 rows give 2, plus
            // 1 for the remainder, so 3, and the request below is for page 4; 20 rows give 2 and
            // request page 3.
            int page = adapter.getCount() / pageSize;
            if (adapter.getCount() % pageSize > 0) {
                page++;
            }
            if (activity.hasMore) {
                activity.listView.hideLoadingViews();
                page++;
                activity.loadPage(String.valueOf(page));
                // Cleared before any reply, so a second scroll event cannot ask for the same page
                // again; with a null adapter or no more pages nothing is sent and false is
                // returned.
                activity.hasMore = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Asks GetUserList for one 10-row page matching username in the stored area; handleResponse
     * reads the reply under the GetUserList name.
     */
    final void loadPage(String pageIndex) {
        ParamList paramList = new ParamList();
        paramList.add("areaid", AppPrefs.getString("AREAID"));
        paramList.add("username", username);
        paramList.add("PageSize", "10");
        paramList.add("PageIndex", pageIndex);
        paramList.add("verify", AppConfig.verifyCode);
        // Compared as text, so only the exact string "1" goes through requestAppServ; every other
        // index goes through callAsmxSilently.
        if (pageIndex.equals("1")) {
            requestAppServ(paramList.getParams(), "GetUserList");
        } else {
            super.callAsmxSilently(paramList.getParams(), "GetUserList", 0);
        }

    }

    /**
     * Merges the rows checked in the user list into the shared selection by userId, scanning the
     * selection once per checked row, so a contact already chosen is not added twice. With no user
     * list adapter nothing is merged; the activity finishes either way.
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
                // With no earlier selection the checked list itself becomes the selection, with no
                // duplicate check.
                EmailNewActivity.selectedContacts = this.userListAdapter.getChecked();
            }

            this.finish();
        } else {
            this.finish();
        }

    }

    /**
     * The three resets below make the next GetUserList reply build fresh rows instead of appending
     * to what is listed.
     */
    static void clearUserListAdapter(EmailContactActivity activity) {
        activity.userListAdapter = null;
    }

    static void clearContactListAdapter(EmailContactActivity activity) {
        activity.contactListAdapter = null;
    }

    /**
     * Lets addContacts start a new list on the next reply.
     */
    static void clearContactList(EmailContactActivity activity) {
        activity.contactList = null;
    }

    /**
     * A reply holding a colon is read as JSON objects separated by commas and wrapped in brackets,
     * so {"USERID":"a"},{"USERID":"b"} becomes a two-element array. Text that is not valid JSON
     * throws JSONException out of this method; otherwise true is returned.
     */
    @Override
    final boolean handleResponse(String response, String requestType, int code) throws JSONException {
        boolean handled = true;
        this.listView.hideLoadingViews();
        JSONArray array;
        if (response.contains(":")) {
            if (requestType.equals("GetFriendBookListNew")) {
                array = new JSONArray("[" + response + "]");
                this.friendBookAdapter = new GroupAdapter(this, array);
                this.listView.setAdapter(this.friendBookAdapter);
            } else if (requestType.equals("GetUserList")) {
                array = new JSONArray("[" + response + "]");
                // A page shorter than 10 rows is the last; exactly 10 keeps paging on, so a final
                // page of exactly 10 costs one more request.
                if (array.length() < 10) {
                    this.hasMore = false;
                } else {
                    this.hasMore = true;
                }

                // Only UserListAdapter rows can be checked for commitSelection; the im_fragment
                // list does not show the Done button.
                if (this.source != null && this.source.equals("im_fragment")) {
                    this.addContacts(array);
                    if (this.contactListAdapter == null) {
                        this.contactListAdapter = new ContactListAdapter2(this, this.contactList);
                        this.listView.setAdapter(this.contactListAdapter);
                    } else {
                        this.contactListAdapter.setContacts(this.contactList);
                        this.contactListAdapter.notifyDataSetChanged();
                    }
                } else if (this.userListAdapter == null) {
                    this.userListAdapter = new UserListAdapter(this, array, "");
                    this.listView.setAdapter(this.userListAdapter);
                    // Done appears once selectable users are listed.
                    this.emptyView.setVisibility(View.VISIBLE);
                } else {
                    this.userListAdapter.appendUsers(array);
                    this.userListAdapter.notifyDataSetChanged();
                    this.emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else if (response.contains("anyType{}")) {
            // An empty later page leaves the rows already listed, and the Done button, in place.
            if (this.userListAdapter == null && this.contactListAdapter == null) {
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
                // Clearing the search puts the friend book back, if it loaded, and hides Done, as
                // friend book rows are not read by commitSelection.
                this.searchEdit.setText((CharSequence) null);
                if (this.friendBookAdapter != null) {
                    this.listView.setAdapter(this.friendBookAdapter);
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
                // still runs for this click.
                String targetGroupId = this.groupId;
                Message message = Message.obtain();
                message.obj = "inviteJoinGroup";

                try {
                    HashMap members = new HashMap();

                    ContactItem contact;
                    // Keyed by user id, so two contacts with the same user id leave one entry,
                    // with the later name. A null selectedContacts throws here and is reported
                    // with what 2.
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
                    // An error saying the member is already in the group counts as success, yet
                    // the selection is then left as it is.
                    if (errorMessage != null && errorMessage.contains("群中已存在")) {
                        message.what = 1;
                        this.handler.sendMessage(message);
                    } else {
                        message.what = 2;
                        this.handler.sendMessage(message);
                    }

                    e.printStackTrace();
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
        TitleBarHelper.setup(titleBar, "个人通讯录", "完成");
        // Done stays hidden until handleResponse lists users.
        this.emptyView = (TextView) titleBar.findViewById(R.id.title_right);
        this.emptyView.setVisibility(View.GONE);
        layout.addView(titleBar, 0);
        this.setContentView(layout);

        Intent intent = this.getIntent();
        // Read before any reply, as both handleResponse and onClick branch on these two extras.
        this.groupId = intent.getStringExtra("IM_GROUP_ID");
        this.source = intent.getStringExtra("IM_MAIN");

        this.searchEdit = (EditText) this.findViewById(R.id.search_view);
        this.clearButton = (ImageView) this.findViewById(R.id.search_clear);
        this.listView = (RefreshListView) this.findViewById(R.id.lv_list);
        this.searchEdit.addTextChangedListener(this.textWatcher);
        this.searchEdit.setOnEditorActionListener(new EmailContactEditorActionListener(this));

        this.listView.addHeaderAndFooter(this, 0);
        this.listView.setRefreshListener(new EmailContactLoadMoreListener(this));
        this.listView.setOnItemClickListener(new EmailContactItemClickListener(this));
        ParamList paramList = new ParamList();
        paramList.add("userid", AppPrefs.getString("USERID"));
        paramList.add("verify", AppConfig.verifyCode);
        paramList.add("oldareaid", AppPrefs.getString("OLDAREAID"));
        paramList.add("os", AppConfig.osType);
        paramList.add("urid", AppPrefs.getString("URID"));
        // The current time in milliseconds, so each request carries a different guidyz value.
        paramList.add("guidyz", String.valueOf(System.currentTimeMillis()));
        // Only the friend book is fetched at start; user pages come later through loadPage.
        this.requestAppServ(paramList.getParams(), "GetFriendBookListNew");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
