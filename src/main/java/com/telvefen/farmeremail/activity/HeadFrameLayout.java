/*
 * Keeps a 720 by 406 aspect ratio. The height is set to width * 406 / 720, using the width
 * reported by MeasureHelper.resolveSize, so 1080 px wide gives 609 px tall, and children are
 * measured against that exact height. When the resolved width is 0, the normal FrameLayout
 * measurement applies.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.telvefen.os.view.MeasureHelper;

public class HeadFrameLayout extends FrameLayout
{
	public HeadFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int specWidth = MeasureHelper.resolveSize(widthMeasureSpec);

		if (specWidth != 0)
		{
			int newWidth = specWidth;
			int newHeight = specWidth * 406 / 720;
			
			setMeasuredDimension(newWidth, newHeight);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
