/*
 * Caches a group row's name view alongside the GroupAdapter that created it.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.TextView;

final class GroupViewHolder {
    final GroupAdapter adapter;
    TextView nameView;

    GroupViewHolder(GroupAdapter groupAdapter) {
        this.adapter = groupAdapter;
    }
}
