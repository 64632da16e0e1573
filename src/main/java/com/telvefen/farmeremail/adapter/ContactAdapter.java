/*
 * List adapter over a raw list of IMContact members for a removal picker. getView inflates a row
 * only when there is none to recycle, caches its children in a ContactViewHolder, and binds name,
 * account and check state on every call. Each check box gets a ContactCheckListener that finds its
 * contact through the Integer tag. getContacts then reads the starred flags back as the current
 * selection.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.bean.IMContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Group members with a check box each, for picking members to remove. A contact's starred flag is
 * its check mark.
 */
public final class ContactAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; every element must be an IMContact or the casts in
     * getContacts and getView fail.
     */
    List contacts;
    private LayoutInflater inflater;

    public ContactAdapter(Context context, List contacts) {
        this.contacts = contacts;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The checked contacts, in a new list, so the caller may change the member list while it walks
     * this one.
     */
    public final ArrayList getContacts() {
        ArrayList checked = new ArrayList();
        // Walks in list order, so the checked contacts keep the members' order; an empty list
        // gives an empty result.
        for (int i = 0; i < contacts.size(); i++) {
            if (((IMContact) contacts.get(i)).isStarred()) {
                checked.add(contacts.get(i));
            }
        }
        return checked;
    }

    public final int getCount() {
        return contacts.size();
    }

    public final Object getItem(int i) {
        return contacts.get(i);
    }

    public final long getItemId(int i) {
        // The position doubles as the id, so ids change when the list changes.
        return i;
    }

    public final View getView(int position, View view, ViewGroup viewgroup) {
        IMContact contact = (IMContact) contacts.get(position);
        ContactViewHolder holder;
        // A null view means there is no recycled row; otherwise the holder stored with setTag on
        // first inflation is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.contact_check_item, null);
            holder = new ContactViewHolder(this);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.roster_header_layout);
            holder.avatarView = (ImageView) view.findViewById(R.id.roster_row_avatar);
            holder.nameView = (TextView) view.findViewById(R.id.roster_row_name);
            holder.phoneView = (TextView) view.findViewById(R.id.roster_row_extra);
            holder.checkBox = (CheckBox) view.findViewById(R.id.listitem_checkbox);
            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
        }
        holder.nameView.setText(contact.getTitle());
        holder.phoneView.setText(contact.getAccount());
        // ContactCheckListener reads the position from the tag.
        holder.checkBox.setTag(Integer.valueOf(position));
        // Set on every bind, because a recycled check box still shows the state of the row it
        // showed before.
        holder.checkBox.setChecked(contact.isStarred());
        // A fresh listener replaces the one left from the row's earlier position.
        holder.checkBox.setOnClickListener(new ContactCheckListener(this));
        return view;
    }
}
