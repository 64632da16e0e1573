/*
 * Caches a tab row's icon and title views together with the ContactTabAdapter that created them.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TabViewHolder {
    final ContactTabAdapter adapter;
    ImageView icon;
    TextView titleView;

    TabViewHolder(ContactTabAdapter contacttabadapter) {
        adapter = contacttabadapter;
    }
}
