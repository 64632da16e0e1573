/*
 * ListView that ignores the height its parent offers and measures with an AT_MOST height of (1 <<
 * 29) - 1 = 536870911 pixels. The list therefore reports the full height of all its rows rather
 * than a clipped height.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 高度随内容完全展开的列表
 */
public class SelfListView extends ListView {

    private View headerView = null;
    private View footerView = null;

    private boolean loading = false;
    private int pullThreshold = 20;
    private int maxPullDistance = 200;

    public SelfListView(Context context) {
        super(context);
    }
    
    public SelfListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
    }

}
