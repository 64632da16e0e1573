/*
 * A ScrollView that lets a GestureDetector decide whether to intercept touches. It also clears the
 * loadMoreEnabled flag once scrolling reaches the bottom of the content while a scroll listener is
 * set.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView
{

    private GestureDetector gestureDetector = null;
    /**
     * Cleared in onScrollChanged. Because it is public, other code can set it again.
     */
    public boolean loadMoreEnabled = true;

    private EmptyCallback scrollListener;

    public MyScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new HorizontalScrollDetector(this));
    }

    @Override
    public int computeVerticalScrollRange()
    {

        return super.computeVerticalScrollRange();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        super.onInterceptTouchEvent(ev);

        // The parent's own intercept result is discarded. Whether this view takes over the gesture
        // depends only on what the detector returns for this event.
        return gestureDetector.onTouchEvent(ev);// 让GestureDetector响应触碰事件
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
        {
            // The bottom counts as reached when the visible height plus the scroll offset meets
            // the content height; for example, height 800 and offset 1200 against a range of 2000.
            if (getHeight() + t >= computeVerticalScrollRange() && loadMoreEnabled)
            {
                loadMoreEnabled = false;
            }
        }

    }

}
