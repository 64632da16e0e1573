/*
 * Caches a row's label TextView together with the BusinessSendTypeAdapter that created the holder.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.TextView;

final class ItemHolder
{

    TextView label;
    final BusinessSendTypeAdapter owner;

    ItemHolder(BusinessSendTypeAdapter businesssendtypeadapter)
    {
        owner = businesssendtypeadapter;
        label = null;
    }
}
