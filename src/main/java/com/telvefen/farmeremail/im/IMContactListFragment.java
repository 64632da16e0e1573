/*
 * Shows the saved chat conversations in a list and fills in missing titles. On resume it reloads
 * the chats from the chat database into a new adapter. Then each user chat with an empty title
 * sends a GetUserInfo request, and each group chat with an empty title takes the name of its
 * matching local room. The server reply arrives in handleResponse, which saves the user's details
 * back as a chat entry. The root view is built once and reused whenever the view is created again.
 */
package com.telvefen.farmeremail.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ConversationAdapter;
import com.telvefen.farmeremail.bean.ContactInfo;
import com.telvefen.farmeremail.bean.ContactItem;
import com.telvefen.farmeremail.bean.Room;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class IMContactListFragment extends EmailBaseFragment {
    /**
     * Chat entries from the latest load, set in onResume or reloadAdapter.
     */
    private List contacts;
    private ListView listView;
    ConversationAdapter adapter;
    private View rootView2;
    private IMMainActivity activity2;

    /**
     * Wraps whatever the contacts field holds now without reloading it; before the first load that
     * field is still null.
     */
    public final void setupAdapter() {
        this.listView.setCacheColorHint(0);
        this.adapter = new ConversationAdapter(getActivity(), this.contacts);
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Reads the chats again and replaces the adapter, so the list shows database changes made
     * since the last load.
     */
    public final void reloadAdapter() {
        this.contacts = ChatDatabase.getInstance(getActivity()).loadChats();
        this.adapter = new ConversationAdapter(getActivity(), this.contacts);
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is inflated and wired only the first time; later calls reuse it.
        if (this.rootView2 == null) {
            this.rootView2 = layoutInflater.inflate(2130903119, viewGroup, false);
            this.listView = (ListView) this.rootView2.findViewById(R.id.chat_list);
            this.listView.setOnItemClickListener(new ChatRoomItemClickListener(this));
        }
        // A reused view may still be attached to its earlier parent, and a view can have only one
        // parent, so it is detached before being returned.
        ViewParent viewParent = this.rootView2.getParent();
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(this.rootView2);
        }
        return this.rootView2;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The host activity must be an IMMainActivity, or this cast throws.
        this.activity2 = (IMMainActivity) getActivity();
    }

    @Override
    final boolean handleResponse(String jsonString, String command, int i) throws JSONException {
        // Other commands are answered with true and cause no work.
        if (!"GetUserInfo".equals(command)) {
            return true;
        }
        JSONObject jsonObject = new JSONObject(jsonString);
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setAccount(jsonObject.getString("USERID"));
        contactInfo.setNickname(jsonObject.getString("USERNAME"));
        // The area name is stored in the avatar URL field, and the kind code is the string form of
        // i.
        contactInfo.setAvatarUrl(jsonObject.getString("FULLAREANAME"));
        contactInfo.setKindCode(String.valueOf(i));
        ChatDatabase.getInstance(this.activity2).saveChat(contactInfo);
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The chats are reloaded on every resume, so titles filled in on the previous pass appear.
        this.contacts = ChatDatabase.getInstance(getActivity()).loadChats();
        this.adapter = new ConversationAdapter(getActivity(), this.contacts);
        this.listView.setAdapter(this.adapter);
        // Fill in missing titles: ask the server for users, take groups from the local rooms
        for (ContactItem contactItem : (List<ContactItem>) this.contacts) {
            // The display name holds the account id that is sent to the server.
            if (contactItem.getKind() == 1 && contactItem.getTitle().equals("")) {
                String account = contactItem.getDisplayName();
                ParamList paramList = new ParamList();
                paramList.add("UserId", account);
                paramList.add("verify", AppConfig.verifyToken);
                sendRequest(paramList.getParams(), "GetUserInfo", 1);
                // continue skips the group check for this entry.
                continue;
            }
            if (contactItem.getKind() == 2 && contactItem.getTitle().equals("")) {
                ChatDatabase chatDatabase = ChatDatabase.getInstance(getActivity());
                Room room = chatDatabase.findGroup(contactItem.getDisplayName());
                // A group with no local room keeps its empty title.
                if (room != null) {
                    // Both the database and the loaded entry are updated; the cast requires every
                    // item in the list to be a ContactInfo.
                    chatDatabase.updateChatName(contactItem.getDisplayName(), room.getTitle());
                    ((ContactInfo) contactItem).setNickname(room.getTitle());
                }
            }
        }
    }
}
