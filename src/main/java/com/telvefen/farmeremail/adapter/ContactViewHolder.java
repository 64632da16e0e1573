/*
 * Caches the views of one contact row together with the ContactAdapter that owns it. The fields
 * are package-private, so only classes in this package can fill them.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ContactViewHolder {

    final ContactAdapter adapter;
    LinearLayout sideLayout;
    TextView nameView;
    ImageView avatarView;
    TextView phoneView;
    CheckBox checkBox;
    LinearLayout itemLayout;

    ContactViewHolder(ContactAdapter contactAdapter) {
        adapter = contactAdapter;
    }
}
