package com.telvefen.os.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
	public SquareImageView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	public SquareImageView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // Uses the size MeasureHelper derives from the height spec for both sides. A result of 0
        // falls back to the default ImageView measurement.
        int size = MeasureHelper.measureSize(heightMeasureSpec);  
        if (size != 0) {  
            setMeasuredDimension(size, size);  
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
