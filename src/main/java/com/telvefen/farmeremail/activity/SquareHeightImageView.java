/*
 * Image view that sizes itself as a square two-thirds of the width spec, ignoring the height
 * constraint. Example: a width of 300 gives a 200x200 view, and because integer division rounds
 * down, 301 also gives 200. When the width size is 0, ImageView's normal measuring is used
 * instead.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 自定义的正方形图片控件
 */
public class SquareHeightImageView extends ImageView {
    public SquareHeightImageView(Context context) {
        super(context);
    }

    public SquareHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY)  {
            //Nothing to do
        } else if (specMode == MeasureSpec.AT_MOST){
            specSize = Math.min(specSize, specSize);
        }

        if (specSize != 0) {
            setMeasuredDimension(
                    specSize * 2 / 3,
                    specSize * 2 / 3
            );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
