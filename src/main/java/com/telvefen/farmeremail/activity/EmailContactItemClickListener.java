/*
 * Row tap handler for the contact screen, with three paths. Opened from the IM fragment with
 * search results present, it reads the row as an IMContact. Unless that contact is the signed-in
 * user, it saves the contact and a chat entry in ChatDatabase and opens a chat. In every other
 * case it reads the row as a group JSON object from friendBookAdapter and opens a contact list
 * with that row's GROUPID.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.im.ChatDatabase;
import com.telvefen.farmeremail.im.IMChatActivity;
import com.telvefen.farmeremail.bean.ContactInfo;

import org.json.JSONObject;

final class EmailContactItemClickListener implements AdapterView.OnItemClickListener {
    final EmailContactActivity activity;

    EmailContactItemClickListener(EmailContactActivity act) {
        this.activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
        if (activity.source != null && activity.source.equals("im_fragment")) {
            // A non-empty contactList means search results are listed, so the row is read from
            // contactListAdapter rather than friendBookAdapter.
            if (activity.contactList != null && activity.contactList.size() > 0) {// 如果搜索结果不为空
                IMContact contact = (IMContact) activity.contactListAdapter.getItem(position);
                // Tapping one's own account, the USERID in AppPrefs, opens nothing, but the method
                // still returns before the group path.
                if (!contact.getAccount().equals(AppPrefs.getValue("USERID"))) {// 不是自己时
                    Intent intent2 = new Intent(activity, IMChatActivity.class);
                    intent2.putExtra("jid", contact.getAccount());
                    intent2.putExtra("NICK", contact.getTitle());
                    intent2.putExtra("TYPE", 1);
                    //保存至联系人数据库
                    ChatDatabase chatDB = ChatDatabase.getInstance(activity);// 好友数据库操作类
                    // The lookup by account makes a repeat chat update the stored name instead of
                    // inserting the contact again.
                    if (chatDB.findContact(contact.getAccount()) != null) {
                        chatDB.updateContactName(contact);// 更新好友的备注（昵称）
                    } else {
                        chatDB.insertContact(contact);// 插入
                    }
                    // 保存
                    ContactInfo ei = new ContactInfo();
                    ei.setAccount(contact.getAccount());
                    ei.setKindCode("1");
                    ei.setNickname(contact.getTitle());
                    ei.setStatusText("");
                    ei.setCount(0);
                    ei.setSignature(contact.getNote());
                    ei.setLastActive(System.currentTimeMillis());// 本地时间
                    ei.setAvatarUrl(contact.getRemark());
                    chatDB.saveChat(ei);
                    activity.startActivity(intent2);
                }
                // Every IM search-result tap returns here, so the group code below never runs on
                // an IMContact row.
                return;
            } else {
                intent = new Intent(activity, IMFarmerContactsList.class);
                intent.putExtra("TITLE_FLAG", "联系人");
            }
        } else {
            intent = new Intent(activity, EmailSelectContactActivity.class);
            intent.putExtra("TITLE_FLAG", "上一级");
        }

        // A missing GROUPID key throws, and the exception is caught and logged; startActivity is
        // then skipped and no screen opens.
        JSONObject json = (JSONObject) activity.friendBookAdapter.getItem(position);
        try {
            intent.putExtra("AREAID", "-1");
            // IM_GROUP_ID forwards this screen's groupId, while GROUP_ID is the tapped row's own
            // group.
            intent.putExtra("IM_GROUP_ID", activity.groupId);
            intent.putExtra("GROUP_ID", json.getString("GROUPID"));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
