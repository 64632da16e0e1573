/*
 * Opens a one-to-one chat with a contact picked from the search results. It upserts the contact in
 * the local chat database and records a chat entry for it. It then starts the chat screen and
 * closes the search screen.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.farmeremail.bean.ContactInfo;
import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.im.ChatDatabase;

final class ContactSearchItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final IMContactSearch contactSearch;

    ContactSearchItemClickListener(IMContactSearch search)
    {
        contactSearch = search;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View v, int i, long l)
    {
        // Tapping the logged-in user's own entry, whose account equals the stored USERID, does
        // nothing.
        IMContact contact = (IMContact)contactSearch.adapter.getItem(i);
        //如果ID不等于账号信息即非登录用户，启动启动消息界面，传递IMContact内置参数
        if(!contact.getAccount().equals(AppPrefs.getValue("USERID")))
        {
            Intent intent = new Intent(contactSearch, com.telvefen.farmeremail.im.IMChatActivity.class);
            intent.putExtra("jid", contact.getAccount());
            intent.putExtra("NICK", contact.getTitle());
            intent.putExtra("TYPE", 1);
            ChatDatabase chatDatabase;
            ContactInfo chat;
            chatDatabase = ChatDatabase.getInstance(contactSearch);
            if(chatDatabase.findContact(contact.getAccount()) != null)
            {
                chatDatabase.updateContactName(contact);//已存在联系人则更新联系人信息
            } else
            {
                chatDatabase.insertContact(contact);//否则添加联系人
            }
            // The chat entry starts with a zero count, an empty status and the current time. It
            // takes its signature from the contact's note and its avatar URL from the contact's
            // remark.
            chat = new ContactInfo();
            chat.setAccount(contact.getAccount());
            chat.setKindCode("1");
            chat.setNickname(contact.getTitle());
            chat.setStatusText("");
            chat.setCount(0);
            chat.setSignature(contact.getNote());
            chat.setLastActive(System.currentTimeMillis());
            chat.setAvatarUrl(contact.getRemark());
            chatDatabase.saveChat(chat);
            // finish removes the search screen, so leaving the chat does not return to these
            // results.
            contactSearch.startActivity(intent);
            contactSearch.finish();
        }
    }
}
