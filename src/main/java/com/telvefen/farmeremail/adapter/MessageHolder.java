/*
 * Caches the avatar, sender, title and date views of one MessageAdapter row, kept as the row's
 * tag.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MessageHolder {
    final MessageAdapter owner;
    ImageView avatarView = null;
    TextView nameView = null;
    TextView titleView = null;
    TextView timeView = null;

    MessageHolder(MessageAdapter owner) {
        this.owner = owner;
    }
}
