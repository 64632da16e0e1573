/*
 * Holds one user-list row's child views so that the adapter which created it can reuse them.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * {@link UserListAdapter}的列表项视图
 */
final class UserViewHolder {

    /**
     * Owning adapter, fixed at construction.
     */
    final UserListAdapter adapter;
    CheckBox checkBox;
    TextView letterView;
    LinearLayout headerLayout;
    TextView nameView;

    UserViewHolder(UserListAdapter userListAdapter) {
        this.adapter = userListAdapter;
    }
}
