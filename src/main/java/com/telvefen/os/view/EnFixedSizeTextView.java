/*
 * TextView that skips the inherited text drawing and instead paints the LineInfo entries in lines,
 * one per line height, aligned by gravity.
 */
package com.telvefen.os.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;

public class EnFixedSizeTextView extends TextView {
	private ArrayList lines = new ArrayList();

	public EnFixedSizeTextView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	public EnFixedSizeTextView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineCount = lines.size();
		if (lineCount > 0) {
			Paint paint = getPaint();
			paint.setColor(getTextColors().getDefaultColor());
			
			int lineHeight = getLineHeight();
			FontMetrics metrics = paint.getFontMetrics();
			// The first baseline sits one line height below the top padding, raised by the gap
			// between the font's ascent and top. Entries that are skipped still move later lines
			// down.
			int linePosY = getLineHeight() + getPaddingTop() - (int) Math.ceil(metrics.ascent - metrics.top);

			int gravity = getGravity();
			for (int i = 0; i < lineCount; i++, linePosY += lineHeight) {
				LineInfo lineInfo = (LineInfo) lines.get(i);
				if (lineInfo == null || lineInfo.width <= 0) {
					continue;
				}
				int textPosX = getPaddingLeft();
				// RIGHT is tested first because its bits include the horizontal-center bit.
				// Gravity.CENTER sets both axis bits, so horizontal centering alone does not reach
				// the centered branch.
				if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
					textPosX = getWidth() - lineInfo.width - getPaddingRight();
				} else if ((gravity & Gravity.CENTER) == Gravity.CENTER) {
					textPosX = getPaddingLeft() + (getWidth() - lineInfo.width - getPaddingLeft() - getPaddingRight()) / 2;
				}
				canvas.drawText(lineInfo.text, textPosX, linePosY, paint);
			}
		}
	}
}
