/*
 * Caches the avatar, name, content and time views of one CommentAdapter row, kept as the row's
 * tag.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CommentHolder {
    final CommentAdapter owner;
    ImageView avatarView = null;
    TextView nameView = null;
    TextView contentView = null;
    TextView timeView = null;

    CommentHolder(CommentAdapter owner) {
        this.owner = owner;
    }
}
