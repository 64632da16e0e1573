/*
 * Caches the avatar, sender, content and date views of one PushMessageAdapter row, kept as the
 * row's tag.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class PushMessageHolder {
    final PushMessageAdapter owner;
    ImageView avatarView = null;
    TextView senderView = null;
    TextView contentView = null;
    TextView dateView = null;

    PushMessageHolder(PushMessageAdapter owner) {
        this.owner = owner;
    }
}
