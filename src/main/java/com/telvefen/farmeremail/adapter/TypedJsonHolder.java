/*
 * Holds the label view of a TypedJsonAdapter row, stored as the row's tag.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.TextView;

final class TypedJsonHolder
{

    TextView label;
    final TypedJsonAdapter owner;

    TypedJsonHolder(TypedJsonAdapter typedjsonadapter)
    {
        owner = typedjsonadapter;
        label = null;
    }
}
