/*
 * Shows and edits the members of the group whose id arrives as the GROUP_ID extra. Each onResume
 * drops the lists and adapters and posts "getGroupMemeber", which handleMessage routes to
 * loadGroupMembers. That method fetches members from the server, shows the first as owner in a
 * list header and wraps the rest in two adapters. The header action button's "add" mode opens
 * EmailGroupActivity for the group; its "delete" mode kicks the contacts that contactAdapter
 * reports. Only the owner (role 0) gets the menu for removing members or dissolving the group.
 */
package com.telvefen.farmeremail.im;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrilin.sdk.entity.CMMember;
import com.selrilin.sdk.manager.CMIMHelper;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ContactAdapter;
import com.telvefen.farmeremail.adapter.ContactListAdapter;
import com.telvefen.farmeremail.activity.EmailGroupActivity;
import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.os.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * 群主，移出人员，解散群组。 成员，邀请成员。
 */

public class IMRoomContactActivity extends IMBaseActivity implements
        View.OnClickListener {

    private TextView titleView;
    private LinearLayout backLayout;
    private LinearLayout menuLayout;

    private LinearLayout addMemberLayout;
    private ListView memberListView;
    /**
     * IMContact rows for every member except the owner; null between onResume and a completed
     * load.
     */
    private List currentMembers;
    /**
     * memberAdapter drives the normal member list; contactAdapter is swapped in while members are
     * being removed.
     */
    ContactListAdapter memberAdapter;
    private ContactAdapter contactAdapter;
    protected LoadingDialog loadingDialog = new LoadingDialog(this);
    private PopupWindow menuPopup = null;
    String groupId = "";
    /**
     * Its tag, "add" or "delete", holds the mode that is read when the header action is tapped.
     */
    private ImageView actionButton = null;
    /**
     * Starts as member and becomes owner in loadGroupMembers when the first server member is the
     * signed-in user.
     */
    private int role = 1;// 1 为成员，0为群主
    private String currentUserId = "";

    /**
     * Destroys the group on the server first; only if that call returns is the local copy deleted
     * and the user sent to IMMainActivity. If the server call throws, local data is kept and a
     * failure toast is shown.
     */
    void dissolveGroup(String id) {
        try {
            CMIMHelper.getCmGroupManager().destroyGroup(id);
            ChatDatabase.getInstance(this).deleteGroup(id);
            startActivity(new Intent(this, IMMainActivity.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("解散群组失败!");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.function_back:
                this.finish();
                break;

            case R.id.header_action_layout:
                if (((String) actionButton.getTag()).equals("delete")) {
                    // Each contact reported by contactAdapter is kicked on its own. A member
                    // leaves currentMembers only after its kick returns, so one that fails with a
                    // Smack no-response, XMPP error or not-connected exception stays listed. Other
                    // exception types are not caught here.
                    for (IMContact con : (ArrayList<IMContact>) contactAdapter
                            .getContacts()) {
                        try {
                            CMIMHelper.getCmGroupManager().kickMemberFromGroup(groupId, con.getAccount());
                            currentMembers.remove(con);

                        } catch (SmackException.NoResponseException e) {
                            e.printStackTrace();
                        } catch (XMPPException.XMPPErrorException e) {
                            e.printStackTrace();
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Afterwards the button returns to "add" mode, and the list goes back to
                    // memberAdapter, which was built from currentMembers.
                    actionButton.setTag("add");
                    actionButton.setImageBitmap(BitmapFactory
                            .decodeResource(this.getResources(),
                                    R.drawable.chat_add_people_icon_normal));
                    memberListView.setAdapter(memberAdapter);
                } else {

                    // In "add" mode the contact picker opens for this group; new members appear
                    // after the reload that onResume requests on return.
                    Intent intent = new Intent(this, EmailGroupActivity.class);
                    intent.putExtra("TAG", "选择联系人");
                    intent.putExtra("GROUP_ID", groupId);
                    startActivity(intent);

                }
                break;
            case R.id.popup_item:
                if (menuPopup != null) {
                    // The tag is the item's index in the menu built below: 0 enters removal mode,
                    // and 1 asks for confirmation before dissolving.
                    int pos = (Integer) view.getTag();

                    if (pos == 0) {
                        // Removal mode needs loaded members; while contactAdapter is null the tap
                        // only closes the menu.
                        if (contactAdapter != null) {
                            memberListView.setAdapter(contactAdapter);
                            actionButton.setTag("delete");
                            actionButton.setImageBitmap(BitmapFactory
                                    .decodeResource(this.getResources(),
                                            R.drawable.my_folder_minus_image));
                        }
                    } else if (pos == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setTitle("提示");
                        builder.setMessage("你确定要解散该群组吗？");

                        builder.setPositiveButton("确认",new ConfirmClickListener(this) );
                        builder.setNegativeButton("取消",new CancelClickListener(this));
                        builder.show();
                    }
                    menuPopup.dismiss();
                }
                break;
            case R.id.header_more_layout:
                // Only the owner gets the menu; role is 0 only after a load has found the
                // signed-in user as the first member.
                if (role == 0) {
                    // 群主菜单：移除成员、解散群组
                    String[] menuItems = {"移除成员", "解散群组"};
                    LayoutInflater inflater = LayoutInflater.from(this);
                    LinearLayout menuView = new LinearLayout(this);
                    menuView.setOrientation(LinearLayout.VERTICAL);
                    menuView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    menuView.setBackgroundColor(getResources().getColor(R.color.green));
                    // Item order fixes the index stored as each view's tag, so reordering
                    // menuItems changes what popup_item does. Dividers go only between items, so
                    // two items give one divider.
                    for (int i = 0; i < menuItems.length; i++) {
                        View itemView = inflater.inflate(R.layout.popup_menu_item, null);
                        ImageView itemImage = (ImageView) itemView.findViewById(R.id.popup_item_image);
                        itemImage.setVisibility(View.GONE);
                        TextView itemText = (TextView) itemView.findViewById(R.id.popup_item_text);
                        itemText.setText(menuItems[i]);
                        itemView.setTag(Integer.valueOf(i));
                        itemView.setOnClickListener(this);
                        menuView.addView(itemView);
                        if (i != menuItems.length - 1) {
                            View divider = new View(this);
                            divider.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, 2));
                            divider.setBackgroundColor(getResources().getColor(R.color.line_color));
                            menuView.addView(divider);
                        }
                    }
                    // A fresh popup is built on each tap. Its width is three times the add
                    // button's width, so 48 px gives 144 px, and it drops 5 px below that button.
                    menuPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    menuPopup.setWidth(addMemberLayout.getWidth() * 3);
                    menuPopup.setOutsideTouchable(true);
                    menuPopup.setFocusable(true);
                    menuPopup.setContentView(menuView);
                    menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_background));
                    menuPopup.showAsDropDown(addMemberLayout, 0, 5);
                } else {
                    showToast("群主才可进行此操作！");
                }
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_room_contact_activity);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("群组成员");
        currentUserId = AppPrefs.getValue("USERID_BOP");
        menuLayout = (LinearLayout) findViewById(R.id.header_more_layout);
        ImageView moreImage = (ImageView) findViewById(R.id.header_more_image);
        moreImage.setImageBitmap(BitmapFactory.decodeResource(this
                .getResources(), R.drawable.common_icon_action));

        addMemberLayout = (LinearLayout) findViewById(R.id.header_action_layout);
        actionButton = (ImageView) findViewById(R.id.header_action_image);
        actionButton.setTag("add");
        actionButton.setImageBitmap(BitmapFactory.decodeResource(this
                .getResources(), R.drawable.chat_add_people_icon_normal));

        backLayout = (LinearLayout) findViewById(R.id.function_back);

        backLayout.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        addMemberLayout.setOnClickListener(this);
        memberListView = (ListView) findViewById(R.id.member_listview);
        Intent intent = this.getIntent();
        // GROUP_ID is read once here, and every server call in this screen uses it.
        groupId = intent.getStringExtra("GROUP_ID");

        memberListView.setOnItemClickListener(new ContactItemClickListener(this));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clearing the lists, adapters and visible list on every resume means members added or
        // removed elsewhere are fetched fresh. The load itself is requested as a "getGroupMemeber"
        // message.
        currentMembers = null;
        contactAdapter = null;
        memberAdapter = null;
        memberListView.setAdapter(null);
        Message msg = Message.obtain();
        msg.obj = "getGroupMemeber";
        handler.sendMessage(msg);
    }


    /**
     * 获取群成员列表，第一个成员为群主
     */
    private void loadGroupMembers() {
        loadingDialog.showDialog("正在请求数据，请等待......");
        Message msg = Message.obtain();
        try {
            List<CMMember> members = CMIMHelper.getCmGroupManager().getGroupMembersfromServer(groupId);
            // An empty member list leaves both adapters null, so the list stays blank and no toast
            // is shown.
            if (members.size() > 0) {
                // The server list is taken to start with the owner; role turns to 0 when that
                // member's id equals the USERID preference.
                CMMember cmGroupMember = members.get(0);
                AppPrefs.getValue("USERID");
                if (cmGroupMember.getMemberId()
                        .equals(AppPrefs.getValue("USERID"))) {
                    role = 0;

                }
                // The header is added only once, so later reloads do not stack headers, and it
                // keeps the owner nickname from the first load.
                if (memberListView.getHeaderViewsCount() <= 0) {
                    RelativeLayout info = (RelativeLayout) LayoutInflater.from(this).inflate(
                            R.layout.common_contact_header, null);
                    TextView owner = (TextView) info.findViewById(R.id.contact_title);
                    owner.setText(cmGroupMember.getMemberNick());
                    memberListView.addHeaderView(info);
                    info.setTag(cmGroupMember);
                }
                currentMembers = new ArrayList();
                // Rows start at index 1 to skip the owner, so four server members give one header
                // and three rows. A missing nickname falls back to the member id.
                for (int i = 1; i < members.size(); i++) {

                    CMMember member = members.get(i);
                    IMContact con = new IMContact();
                    if (member.getMemberNick() != null) con.setTitle(member.getMemberNick());
                    else con.setTitle(member.getMemberId());
                    con.setAccount(member.getMemberId());
                    con.setSubscription("both");
                    currentMembers.add(con);
                }
                memberAdapter = new ContactListAdapter(this, currentMembers);
                contactAdapter = new ContactAdapter(this, currentMembers);
            }
            if (memberAdapter != null)
                memberListView.setAdapter(memberAdapter);
            loadingDialog.dismissDialog();
        } catch (Exception e) {
            // Any failure while fetching or building rows shows a toast and closes the loading
            // dialog.
            e.printStackTrace();
            showToast("获取群成员失败!");
            loadingDialog.dismissDialog();
        }

    }

    @Override
    public final void handleMessage(Message msg) {
        // Actions are told apart by the string in obj. For "getGroupMemberList" and "deleteGroup",
        // what 1 means success and what 2 failure; "kickOutGroup" is accepted but does nothing.
        String action = (String) msg.obj;
        if ("getGroupMemberList".equals(action)) {
            switch (msg.what) { // 取出Message中what的值
                case 1:
                    if (memberAdapter != null)
                        memberListView.setAdapter(memberAdapter);
                    break;

                case 2:
                    showToast("群组成员获取失败!");
                    break;
            }
        } else if ("deleteGroup".equals(action)) {
            switch (msg.what) { // 取出Message中what的值
                // A successful dissolve leaves for IMMainActivity and closes this screen, as
                // dissolveGroup does.
                case 1:
                    Intent intent = new Intent(this, IMMainActivity.class);
                    startActivity(intent);
                    finish();

                    break;

                case 2:
                    showToast("解散群组失败!");
                    break;
            }
        } else if ("kickOutGroup".equals(action)) {

        } else if ("getGroupMemeber".equals(action)) {
            String room = groupId;
            loadGroupMembers();

        }

    }

}
