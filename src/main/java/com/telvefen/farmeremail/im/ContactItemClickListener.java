/*
 * Opens a one-to-one chat when a member row in the room contact list is tapped. Position 0 is read
 * from the tapped view's tag, which holds a member object, and later rows come from the member
 * adapter shifted by one. Before the chat starts, the contact is inserted or renamed in the data
 * manager and a chat entry is saved for it.
 */
package com.telvefen.farmeremail.im;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selrilin.sdk.entity.CMMember;
import com.telvefen.farmeremail.bean.ContactInfo;
import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.config.AppPrefs;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final IMRoomContactActivity owner;

	ContactItemClickListener(IMRoomContactActivity imroomcontactactivity) {
		owner = imroomcontactactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		IMContact contact;
		// Position 0 has no adapter item, so position 3 maps to adapter item 2.
		if (i > 0) {
			contact = (IMContact) owner.memberAdapter.getItem(i - 1);
		} else {
			CMMember member = (CMMember) view.getTag();
			contact = new IMContact();
			contact.setAccount(member.getMemberId());
			contact.setTitle(member.getMemberNick());
		}
		// A tap on the user's own account, compared against the stored USERID, does nothing.
		if (!contact.getAccount().equals(AppPrefs.getValue("USERID"))) {
			Intent i1 = new Intent(owner, IMChatActivity.class);
			i1.putExtra("jid", contact.getAccount());
			i1.putExtra("NICK", contact.getTitle());
			i1.putExtra("TYPE", 1);
			// The contact is looked up by account so that an existing contact is renamed rather
			// than inserted a second time.
			IMContact c = owner.dataManager.findContact(contact.getAccount());
			if (c != null) {
				owner.dataManager.updateContactName(contact);
			} else {
				owner.dataManager.insertContact(contact);
			}
			ContactInfo contactInfo = new ContactInfo();
			contactInfo.setAccount(contact.getAccount());
			// The entry gets kind code 1, a zero count, an empty status and the current time as
			// last active, and its avatar URL is taken from the contact's remark.
			contactInfo.setKindCode("1");
			contactInfo.setNickname(contact.getTitle());
			contactInfo.setStatusText("");
			contactInfo.setCount(0);
			contactInfo.setSignature(contact.getNote());
			contactInfo.setLastActive(System.currentTimeMillis());
			contactInfo.setAvatarUrl(contact.getRemark());
			owner.dataManager.saveChat(contactInfo);
			owner.startActivity(i1);
		}
	}
}
