/*
 * Caches the views of one chat row, inflated by ChatMessageAdapter.getView, so recycled rows skip
 * repeated findViewById lookups and remember which layout side they were built for.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ChatViewHolder
{

    public ImageView actionIcon;
    public FrameLayout contentContainer;
    public TextView detailView;
    public TextView bodyView;
    public ImageView avatarView;
    public TextView extraView;
    /**
     * True for the no-attachment layout; set once at inflation and read to pick bubble
     * backgrounds.
     */
    public boolean leftSide;
    public TextView nameView;
    final ChatMessageAdapter owner;
    public ProgressBar progressBar;
    public ImageView statusIcon;

    ChatViewHolder(ChatMessageAdapter chatmessageadapter)
    {
        owner = chatmessageadapter;
        leftSide = true;
        actionIcon = null;
        progressBar = null;
    }
}
