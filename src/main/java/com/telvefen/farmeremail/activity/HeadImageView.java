/*
 * Makes the image square: the height equals the width reported by MeasureHelper.resolveSize, since
 * 90/90 is 1, so 300 px wide gives 300 px tall. When the resolved width is 0, the ImageView
 * measures itself normally.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvefen.os.view.MeasureHelper;

public class HeadImageView extends ImageView
{

	public HeadImageView(Context context, AttributeSet attrs)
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
			int newHeight = specWidth * 90/90;
			setMeasuredDimension(newWidth, newHeight);

			heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
