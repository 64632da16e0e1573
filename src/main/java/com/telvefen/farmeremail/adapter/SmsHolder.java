/*
 * Caches the content and date views of one SmsAdapter row, kept as the row's tag.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.TextView;

final class SmsHolder {
    final SmsAdapter owner;
    TextView contentView = null;
    TextView timeView = null;

    SmsHolder(SmsAdapter owner) {
        this.owner = owner;
    }
}
