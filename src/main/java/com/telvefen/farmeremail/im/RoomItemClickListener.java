/*
 * Opens a group chat when a room in the my-rooms list is tapped, first saving a chat entry for
 * that room so it appears among recent chats.
 */
package com.telvefen.farmeremail.im;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.farmeremail.bean.ContactInfo;
import com.telvefen.farmeremail.bean.ContactItem;

final class RoomItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final IMMyRoomActivity activity;

    RoomItemClickListener(IMMyRoomActivity myRoomActivity) {
        activity = myRoomActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int index, long id) {
    	// The room's display name serves as the group id passed as jid and stored as the chat
    	// account; its title becomes the nickname.
    	ContactItem room = (ContactItem) activity.groupAdapter.getItem(index);
        Intent intent = new Intent(activity, IMChatActivity.class);
        intent.putExtra("TYPE", 2);
        intent.putExtra("jid", room.getDisplayName());
        intent.putExtra("NICK", room.getTitle());
        // Count 0 adds nothing to unread; for an existing entry updateChat also blanks the preview
        // and sets the time to now.
        ContactInfo contactinfo = new ContactInfo();
        contactinfo.setAccount(room.getDisplayName());
        contactinfo.setKindCode("2");
        contactinfo.setNickname(room.getTitle());
        contactinfo.setStatusText("");
        contactinfo.setCount(0);
        contactinfo.setLastActive(System.currentTimeMillis());
        activity.dataManager.saveChat(contactinfo);
        activity.startActivity(intent);
    }
}
