/*
 * Opens the contact picker when the grid cell just after the selected members is tapped. With
 * three members that is position 3, and the picker receives GROUP_ID "create_group" and a title
 * string.
 */
package com.telvefen.farmeremail.im;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.farmeremail.activity.EmailGroupActivity;

final class CreateRoomItemClickListener implements AdapterView.OnItemClickListener {
    CreateRoomItemClickListener(final IMCreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Taps on member cells, whose positions are below the list size, are ignored.
        if (position == activity.selectedMembers.size()) {
            final Intent intent = new Intent(activity, EmailGroupActivity.class);
            intent.putExtra("GROUP_ID", "create_group");
            intent.putExtra("TAG", "\u9009\u62E9\u8054\u7CFB\u4EBA");
            activity.startActivity(intent);
        }
    }

    private final IMCreateRoomActivity activity;
}
