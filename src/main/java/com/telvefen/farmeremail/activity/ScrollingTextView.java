/*
 * TextView that reports itself as focused at all times, whatever its real focus, so any TextView
 * behaviour that depends on focus, such as marquee scrolling, acts as if it had focus.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {

    public ScrollingTextView(Context context) {
        super(context);
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    public boolean isFocused() { return true; }
}
