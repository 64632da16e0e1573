/*
 * Click listener shared by UserListAdapter rows. Which constructor built it decides whether it
 * forwards a check box toggle or flips a whole row.
 */
package com.telvefen.farmeremail.adapter;

import android.view.View;
import android.widget.CheckBox;

/**
 * Without a position it is the check box listener of every row; with one it is the click
 * listener of that row and flips the row's check box.
 */
final class UserRowClickListener implements View.OnClickListener {

    final UserListAdapter adapter;
    /**
     * -1 marks check box mode; a row index is never negative, so the two modes cannot clash.
     */
    private int position = -1;

    UserRowClickListener(UserListAdapter userListAdapter) {
        this.adapter = userListAdapter;
    }

    UserRowClickListener(UserListAdapter userListAdapter, int i) {
        this.adapter = userListAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View v) {
        if (position == -1) {
            // v is cast to CheckBox, so this mode may only be attached to check boxes.
            adapter.onCheckToggled((CheckBox) v);
        } else {
            // The static helper takes the adapter explicitly, together with the clicked view and
            // the stored row.
            UserListAdapter.toggleRow(adapter, v, position);
        }
    }
}
