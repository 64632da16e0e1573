/*
 * Opens a one-to-one chat with a contact tapped in the farmer contacts list. Before that it
 * inserts or renames the contact in the local chat database and saves a chat entry for it.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.farmeremail.bean.ContactInfo;
import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.im.ChatDatabase;

final class FarmerContactsItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final IMFarmerContactsList farmerContacts;

    FarmerContactsItemClickListener(IMFarmerContactsList list)
    {
        farmerContacts = list;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View v, int i, long l)
    {
        IMContact contact = (IMContact)farmerContacts.adapter.getItem(i);
        // Entries whose account equals the stored USERID, the logged-in user, are ignored.
        if(!contact.getAccount().equals(AppPrefs.getValue("USERID")))
        {
            Intent intent = new Intent(farmerContacts, com.telvefen.farmeremail.im.IMChatActivity.class);
            intent.putExtra("jid", contact.getAccount());
            intent.putExtra("NICK", contact.getTitle());
            intent.putExtra("TYPE", 1);
            ChatDatabase chatDatabase;
            ContactInfo chat;
            chatDatabase = ChatDatabase.getInstance(farmerContacts);
            if(chatDatabase.findContact(contact.getAccount()) != null)
                chatDatabase.updateContactName(contact);
            else
                chatDatabase.insertContact(contact);
            // The saved chat entry has a zero count, an empty status and the current time. It uses
            // the contact's note as its signature and the contact's remark as its avatar URL.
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
            // Unlike the search screen, this list is not finished, so returning from the chat
            // lands back on it.
            farmerContacts.startActivity(intent);
        }
    }
}
