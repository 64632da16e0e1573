/*
 * Holds a photo cell's thumbnail and checkbox as the cell's tag, so PhotoAdapter can rebind
 * recycled cells.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * 照片列表项视图容器
 */
final class PhotoViewHolder2 {
    final PhotoAdapter owner;

    PhotoViewHolder2(final PhotoAdapter owner) {
        this.owner = owner;
    }

    volatile ImageView thumb;
    CheckBox checkBox;
}
