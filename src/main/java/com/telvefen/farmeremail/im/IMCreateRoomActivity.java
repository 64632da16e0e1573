/*
 * Builds a new group chat from picked contacts. Picks arrive through the static
 * EmailNewActivity.selectedContacts list. onResume merges that list into selectedMembers without
 * duplicate accounts, and onDestroy clears it; memberAdapter shows selectedMembers in the grid.
 * createGroup checks the member count and both text fields, then calls the group manager in-line.
 * On an exception it posts a "createGroup" message with what 2, which handleMessage turns into a
 * failure toast. canSubmit is lowered by startSubmit and raised again on every exit of
 * createGroup.
 */
package com.telvefen.farmeremail.im;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrilin.sdk.manager.CMIMHelper;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.AddButtonAdapter;
import com.telvefen.farmeremail.adapter.ContactItem;
import com.telvefen.farmeremail.activity.EmailNewActivity;
import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.os.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 新建群组
 */

public class IMCreateRoomActivity extends IMBaseActivity {
    private TextView titleView;

    private LinearLayout backLayout;

    EditText groupNameEdit;
    EditText ownerNickEdit;
    private GridView memberGrid;
    private AddButtonAdapter memberAdapter;
    private Button createButton;

    protected LoadingDialog loadingDialog = new LoadingDialog(this);

    List selectedMembers = null;
    // 提交过程中为 false，防止重复提交
    boolean canSubmit = true;

    /**
     * Lowers the flag only; createGroup raises it again on each of its exits, including failed
     * checks and exceptions.
     */
    void startSubmit() {
        canSubmit = false;
    }

    void createGroup() {
        try {
            // At least two picked members are required; with fewer the user is told and submitting
            // is allowed again.
            if (selectedMembers.size() < 2) {
                showToast("至少添加两个群成员！");
                canSubmit = true;
            } else {
                String groupName = groupNameEdit.getText().toString();
                String ownerNick = ownerNickEdit.getText().toString();
                // Both the group name and the owner's nickname must be non-empty, otherwise
                // nothing is sent to the server.
                if (groupName != null && ownerNick != null && groupName.length() > 0 && ownerNick.length() > 0) {
                    loadingDialog.showDialog("正在请求数据，请等待......");
                    // 成员账号 -> 成员名称
                    HashMap members = new HashMap();
                    for (IMContact con : (List<IMContact>) selectedMembers) {
                        members.put(con.getAccount(), con.getTitle());
                    }
                    // The owner nickname is appended to the stored name: group "sales" with nick
                    // "admin" is created as "sales(群主:admin)". The call runs in-line, so the
                    // dialog is dismissed and the screen closed only after it returns.
                    CMIMHelper.getCmGroupManager().createGroup(
                            groupName + "(群主:" + ownerNick + ")", "", ownerNick, members);
                    loadingDialog.dismissDialog();
                    showToast("群创建成功！");
                    finish();
                } else {
                    showToast("群名称 和 群内昵称不能为空！");
                }
                canSubmit = true;
            }
        } catch (Exception e) {
            // Any failure, including a null member list, re-enables submit, closes the dialog and
            // reports through a "createGroup" message with what 2.
            canSubmit = true;
            loadingDialog.dismissDialog();
            Message msg = Message.obtain();
            msg.obj = "createGroup";
            msg.what = 2;
            handler.sendMessage(msg);
            e.printStackTrace();
        }
    }

	@Override
	public final void handleMessage(Message msg) {
		String action = (String) msg.obj;
		// Only "createGroup" messages count: what 1 reports success, what 2 failure.
		if ("createGroup".equals(action)) {
			switch (msg.what) { // 取出Message中what的值
			case 1:
				showToast("新建群成功!");
				if (selectedMembers != null && selectedMembers.size() <= 0) {
					finish();
				}
				break;
			case 2:
				showToast("新建群失败!");
				break;
			}
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_create_room_activity);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("新建群组");
        backLayout = (LinearLayout) findViewById(R.id.function_back);
        backLayout.setOnClickListener(new CreateRoomCloseListener(this));
        groupNameEdit = (EditText) findViewById(R.id.group_edid);
        ownerNickEdit = (EditText) findViewById(R.id.owner_nick_edit);
        AppPrefs.getUserName();
        AppPrefs.getValue("phone");
        ownerNickEdit.setText(AppPrefs.getUserName());


        selectedMembers = new ArrayList();
        memberGrid = (GridView) findViewById(R.id.member_grid);
        // The adapter is built from selectedMembers, and onResume calls notifyDataSetChanged after
        // each addition to that list.
        memberAdapter = new AddButtonAdapter(this, selectedMembers);
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(new CreateRoomItemClickListener(this));

        createButton = (Button) findViewById(R.id.create_button);
        createButton.setOnClickListener(new CreateRoomClickListener(this));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared pick list is cleared when this screen goes away, so the next screen that
        // reads it starts empty.
        if (EmailNewActivity.selectedContacts != null) {
            EmailNewActivity.selectedContacts.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (EmailNewActivity.selectedContacts != null) {
            // Each picked ContactItem becomes an IMContact keyed by userId. With A and B already
            // listed and picks B and C, only C is added.
            for (int i = 0; i < EmailNewActivity.selectedContacts.size(); i++) {
                ContactItem item = (ContactItem) EmailNewActivity.selectedContacts
                        .get(i);
                IMContact addConract = new IMContact();
                addConract.setAccount(item.userId);
                addConract.setTitle(item.name);
                // 已在列表中的账号不重复添加
                boolean canAdd = true;
                if (selectedMembers != null && memberAdapter != null) {
                    Iterator it = selectedMembers.iterator();
                    while (it.hasNext() && canAdd) {
                        IMContact con = (IMContact) it.next();
                        if (con.getAccount().equals(addConract.getAccount()))
                            canAdd = false;
                    }
                    if (canAdd) {
                        selectedMembers.add(addConract);
                        memberAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

}
