/*
 * Keeps the icon and label views of one ResourceAdapter grid cell, so a recycled cell can be
 * rebound without looking them up again.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GridItemHolder {
    final ResourceAdapter owner;
    ImageView iconView;
    TextView labelView;

    GridItemHolder(ResourceAdapter owner) {
        this.owner = owner;
    }
}
