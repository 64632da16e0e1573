/*
 * Flips the starred flag of the contact at the list position stored as an Integer in the clicked
 * view's tag, changing the entry in ContactAdapter's contacts list in place.
 */
package com.telvefen.farmeremail.adapter;

import android.view.View;

import com.telvefen.farmeremail.bean.IMContact;

/**
 * 监听器-复选框（通信录）
 *
 */
final class ContactCheckListener implements View.OnClickListener {

    final ContactAdapter adapter;

    ContactCheckListener(ContactAdapter contactAdapter) {
        adapter = contactAdapter;
    }

    public final void onClick(View paramView) {
        int pos = ((Integer) paramView.getTag()).intValue();
        IMContact contact = (IMContact) adapter.contacts.get(pos);
        contact.setStarred(!contact.isStarred());
    }
}
