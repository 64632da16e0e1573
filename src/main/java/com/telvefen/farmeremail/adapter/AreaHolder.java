/*
 * Caches the label TextView of one AreaAdapter row, so a recycled row can skip findViewById.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.TextView;

final class AreaHolder {
    final AreaAdapter owner;
    TextView labelView = null;

    AreaHolder(AreaAdapter owner) {
        this.owner = owner;
    }
}
