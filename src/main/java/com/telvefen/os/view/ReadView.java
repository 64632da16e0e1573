/*
 * TextView that, after each layout, cuts its text at the end of the line lying one line height
 * above the bottom of the content area.
 */
package com.telvefen.os.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 根据控件大小，只显示文字可显示的部分
 */
public class ReadView extends TextView {
	public ReadView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	public ReadView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		Layout layout = getLayout();
		int baseline = getHeight() - getPaddingTop() - getPaddingBottom() - getLineHeight();  
		int line = layout.getLineForVertical(baseline);
		int offset = layout.getLineEnd(line);
		setText(getText().subSequence(0, offset));
	}
}
