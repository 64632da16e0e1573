/*
 * Package-private tag object that a QuestionListAdapter row carries. Its view fields start null
 * until the adapter assigns them.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches one question row's child views so recycled rows skip findViewById.
 */
final class QuestionViewHolder {
    /**
     * The adapter that created it, fixed at construction.
     */
    final QuestionListAdapter owner;
    TextView nameView = null;
    TextView statsView = null;
    TextView agreeCountView = null;
    TextView contentView = null;
    ImageView agreeIcon = null;
    Button replyButton = null;
    LinearLayout agreeLayout = null;

    QuestionViewHolder(QuestionListAdapter owner) {
        this.owner = owner;
    }
}
