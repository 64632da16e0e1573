/*
 * Keeps the icon and label views of one ColorItemAdapter row, stored as that row's tag for reuse.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ColorItemHolder {
    final ColorItemAdapter owner;
    ImageView iconView;
    TextView nameView;

    ColorItemHolder(ColorItemAdapter owner) {
        this.owner = owner;
    }
}
