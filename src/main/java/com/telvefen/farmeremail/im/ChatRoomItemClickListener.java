/*
 * Opens the chat screen for a tapped row of the contact list. The contact's account goes in as
 * "jid" and its title as "NICK", with a TYPE of 1 for kind-1 items or 2 for kind-2 items.
 */
package com.telvefen.farmeremail.im;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.farmeremail.bean.ContactInfo;
import com.telvefen.farmeremail.bean.ContactItem;

final class ChatRoomItemClickListener implements AdapterView.OnItemClickListener {
    ChatRoomItemClickListener(final IMContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        final ContactItem item = (ContactItem) fragment.adapter.getItem(position);
        // Null items and any other kind are ignored. Both handled kinds are cast to ContactInfo,
        // so a kind-1 or kind-2 item that is not a ContactInfo throws ClassCastException.
        if ((item != null) && (item.getKind() == 1)) {
            final ContactInfo peopleItem = (ContactInfo) item;
            final Intent intent = new Intent(fragment.getActivity(), IMChatActivity.class);
            intent.putExtra("jid", peopleItem.getAccount());
            intent.putExtra("NICK", peopleItem.getTitle());
            intent.putExtra("TYPE", 1);
            fragment.startActivity(intent);
        } else if ((item != null) && (item.getKind() == 2)) {
            final ContactInfo chatRoomItem = (ContactInfo) item;
            final Intent intent = new Intent(fragment.getActivity(), IMChatActivity.class);
            intent.putExtra("jid", chatRoomItem.getAccount());
            intent.putExtra("NICK", chatRoomItem.getTitle());
            intent.putExtra("TYPE", 2);
            fragment.startActivity(intent);
        }
    }

    private final IMContactListFragment fragment;
}
