/*
 * Vertical strip that draws a column of characters evenly spaced over its height and turns a
 * touch's vertical position into an index into that column.
 */
package com.telvefen.farmeremail.im;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvefen.farmeremail.R;

public class SideBar extends View {

    /**
     * Empty by default; in that case onDraw draws nothing and itemHeight keeps its starting value
     * of 15.
     */
    private char[] letters = {};
    private Paint paint = new Paint();
    private ImListener listener = null;
    private int itemHeight = 15;

    public SideBar(Context context) {
        super(context);
        initPaint();
    }
    
    public SideBar(Context context, AttributeSet attrs) {
        super(context,attrs);
        initPaint();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        initPaint();
    }
    
    private void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.schedule_title_text_color));
        paint.setTextSize(getResources().getDimension(R.dimen.schedule_title_text_size));
        paint.setTextAlign(Paint.Align.CENTER);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing to draw; avoids dividing by zero below
        if (letters.length == 0) {
            super.onDraw(canvas);
            return;
        }
        // Each character gets an equal band. With a measured height of 300 and 10 characters,
        // itemHeight is 30 and the baselines fall at 30, 60 and so on up to 300, centred
        // horizontally.
        itemHeight = this.getMeasuredHeight() / letters.length;
        float letterPaddingX = this.getMeasuredWidth() / 2;
        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(String.valueOf(letters[i]), letterPaddingX, itemHeight + i * itemHeight, paint);
        }
        super.onDraw(canvas);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The band is found by integer division, and a touch below the last band is held at the
        // last index; itemHeight is the value from the latest draw. Returning true keeps the rest
        // of the gesture coming to this view.
        int letterIndex = ((int) event.getY()) / itemHeight;
        if (letterIndex >= letters.length) {
            letterIndex = letters.length - 1;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            
        } else {
            
        }
        return true;
    }
}
