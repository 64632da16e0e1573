/*
 * Package-private tag object for a WorkLogAdapter row. All its view fields start null until the
 * adapter fills them in.
 */
package com.telvefen.farmeremail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.activity.MyGridView;

/**
 * Caches one work-log row's child views so recycled rows skip findViewById.
 */
final class WorkLogHolder {
    /**
     * Owning adapter, fixed at construction.
     */
    final WorkLogAdapter owner;
    ImageView avatarView = null;
    TextView nameView = null;
    TextView contentView = null;
    TextView timeView = null;
    MyGridView gridView = null;
    LinearLayout replyPanel = null;
    TextView replyCountView = null;
    TextView positionView = null;
    ImageView replyIconView = null;
    RelativeLayout replyRow = null;
    View replyArea = null;
    RelativeLayout imageContainer = null;
    /**
     * Kept with the row's views, so a recycled row still has the image adapter it had before.
     */
    ImageListAdapter2 imageAdapter = null;

    WorkLogHolder(WorkLogAdapter owner) {
        this.owner = owner;
    }
}
