/*
 * TextView that wraps and draws its own lines, and fits its height to them when the layout asks
 * for wrap_content. wrapLines splits the text into WrappedLine entries by summing character widths
 * against the content width and by breaking at newlines. It runs after every layout and text
 * change, and both onDraw and onMeasure read its list. Wrapping needs a non-zero width, so the
 * first measure sees no lines and sizes the view for one.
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

public class EnWrapContentTextView extends TextView {
	private ArrayList wrappedLines = new ArrayList();
	/**
	 * This is the raw layout_height attribute from XML. onMeasure adjusts the height only when it
	 * equals -2, the value of ViewGroup.LayoutParams.WRAP_CONTENT.
	 */
	private String layoutHeightAttr = null;
	
	public EnWrapContentTextView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		layoutHeightAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
	}

	public EnWrapContentTextView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		layoutHeightAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
	}

	// 按字符宽度把文字拆分成能在控件宽度内显示的行(wrappedLines)，遇到\n时另起一行
	private void wrapLines() {
		if (getWidth() > 0) {
			wrappedLines.clear();

			if (getText().length() > 0) {
				int editWidth = getWidth() - getPaddingRight() - getPaddingLeft();
				String value = getText().toString();
				Paint paint = getPaint();

				float[] charWidths = new float[1];
				int sumLineWidth = 0;
				char ch = 0;
				int nextLineBeginIndex = 0;
				for (int i = 0; i < value.length(); i++) {
					ch = value.charAt(i);
					if (ch == '\n') {
						wrappedLines.add(new WrappedLine(this, value.substring(nextLineBeginIndex, i), sumLineWidth));
						nextLineBeginIndex = i + 1;
						sumLineWidth = 0;
						continue;
					}
					paint.getTextWidths(String.valueOf(ch), charWidths);
					int charWidth = (int) Math.ceil(charWidths[0]);
					sumLineWidth += charWidth;
					// On overflow, the line up to the previous character is emitted, and i--
					// measures the current character again as the start of the next line. The
					// index check lets a character wider than the line stand alone. With width 20
					// and 8-px characters, abc gives ab at 16 and c at 8.
					if (sumLineWidth > editWidth && i > nextLineBeginIndex) {
						wrappedLines.add(new WrappedLine(this, value.substring(nextLineBeginIndex, i), sumLineWidth - charWidth));
						sumLineWidth = 0;
						nextLineBeginIndex = i;
						i--;
						continue;
					}
					if (i == value.length() - 1) {
						wrappedLines.add(new WrappedLine(this, value.substring(nextLineBeginIndex, i + 1), sumLineWidth));
					}
				}
				// 如果以\n结尾，则添加空的一行
				if (value.charAt(value.length() - 1) == '\n') {
					// The newline branch has already emitted the last line. This zero-width entry
					// is skipped by onDraw but still counts toward the measured height.
					wrappedLines.add(new WrappedLine(this, "\n", 0));
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = getPaint(); // 画笔
		paint.setColor(getTextColors().getDefaultColor()); // 画笔颜色

		int drawWrappedLineCount = wrappedLines.size(); // 行数
		int lineHeight = getLineHeight(); // 行高

		int visibleHeight = getHeight();
		FontMetrics metrics = paint.getFontMetrics();//计算文字高度
		int linePosY = getLineHeight() + getPaddingTop() - (int) Math.ceil(metrics.ascent - metrics.top);//计算文字绘制时的起始y坐标
		
		int gravity = getGravity(); // 设置的对齐方式
		// Drawing stops once a baseline reaches the view height. Zero-width lines still advance
		// the baseline, which leaves blank rows.
		for (int i = 0; i < drawWrappedLineCount && linePosY < visibleHeight; i++, linePosY += lineHeight) {
			WrappedLine tmpWrappedLine = (WrappedLine) wrappedLines.get(i);
			if (tmpWrappedLine == null || tmpWrappedLine.width <= 0) {
				continue;
			}
			int textPosX = getPaddingLeft(); // 每行放置的x坐标
			// RIGHT is tested first because its bits include the center bit. The mask then
			// separates true centering from left gravity: a 100-px line in a 300-px view with
			// 10-px padding starts at 10 + (300 - 100 - 20) / 2 = 100.
			if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
				// 使行靠右
				textPosX = getWidth() - tmpWrappedLine.width - getPaddingRight();
			} else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
				// 使行居中
				textPosX = getPaddingLeft() + (getWidth() - tmpWrappedLine.width - getPaddingLeft() - getPaddingRight()) / 2;
			}
			canvas.drawText(tmpWrappedLine.text, textPosX, linePosY, paint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		wrapLines();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int value = MeasureSpec.getSize(heightMeasureSpec);
		// 为了实现高度的wrap_content
		if (layoutHeightAttr != null && layoutHeightAttr.compareToIgnoreCase("-2") == 0) {
			int actualHeight;
			Paint paint = getPaint();
			FontMetrics metrics = paint.getFontMetrics(); // 计算英文字体带下沉的高度
			// This computes the extra room that the font's top and bottom extend beyond ascent and
			// descent. For example, line height 20, three lines, padding 5 and 5, and 2 extra give
			// 72.
			actualHeight = (int) Math.ceil(metrics.bottom - metrics.descent + metrics.ascent - metrics.top);
			int lineCount = wrappedLines.size();
			actualHeight = getLineHeight() * (lineCount == 0 ? 1 : lineCount) + getPaddingTop() + getPaddingBottom() + actualHeight;
			// && binds tighter than ||, so the height applies when unconstrained, or under an
			// AT_MOST limit it stays below. An EXACTLY spec keeps the size from super.
			if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST && actualHeight < value) {
				setMeasuredDimension(getMeasuredWidth(), actualHeight);
			}
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		wrapLines();
	}
}
