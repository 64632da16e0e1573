/*
 * A TextView that draws its own text one character at a time. It wraps wherever the measured width
 * runs out, so lines can break between any two characters, and it spaces baselines at 1.5 times
 * the text size. Some punctuation marks that would overflow are kept at the end of the current
 * line. After its first draw, the view sets its own height from the number of lines it drew.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.telvefen.farmeremail.config.AppConfig;

public class MyTextView extends TextView
{
    private float maxWidth;
    private float lineHeight;
    private float startX;
    private float extraHeight;
    private int firstBreakIndex = 0;
    private boolean needsMeasure = true;

    private String text;
    private Context context = null;
    private Paint paint = new Paint();

    private float scale = 0f;

    private float lineSpacingMultiplier = 1.5f;

    public MyTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // 获取xml中指定的text
        text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");

        // Ratio of the screen to a 720x1230 reference, keeping the larger axis. A 1080x1920 screen
        // gives 1.5 and 1.56, so scale is 1.56.
        float scaleX = ((float) AppConfig.screenWidth) / 720f;
        float scaleY = ((float) AppConfig.screenHeight) / 1230f;

        if (scaleX != 0 && scaleY != 0)
        {
            if (scaleY > scaleX)
                scale = scaleY;
            else
                scale = scaleX;
        }

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Log.e("ondraw", "textview self");

        // The text attribute read in the constructor is replaced by the view's current text on
        // every draw.
        text = this.getText().toString();

        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());
        // Width, start and padding are recomputed on each draw, so size or padding changes take
        // effect. The line height is simply the text size.
        maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        startX = getPaddingLeft();
        lineHeight = paint.getTextSize();
        extraHeight = getPaddingTop() + getPaddingBottom();

        if (text != null)
        {
            char[] chs = text.toCharArray();
            float curx = 0;
            int lineBreakCount = 0;
            int beginBreakIndex = 0;

            for (int i = 0; i < chs.length; i++)
            {
                float lengthChar = paint.measureText(chs, i, 1);

                // A newline starts a new line without drawing anything.
                if (chs[i] == '\n')
                {
                    lineBreakCount++;
                    curx = 0f;
                }
                else if ((maxWidth - curx) < lengthChar
                        && (chs[i] == ',' || chs[i] == ';' || chs[i] == '。' || chs[i] == '、' || chs[i] == '!' || chs[i] == '?'))
                {
                    // A listed punctuation mark that does not fit is still drawn at the end of the
                    // current line, beyond the usable width, and the next character starts a new
                    // line. This keeps these marks from being wrapped to the start of a line.
                    canvas.drawText(chs, i, 1, startX + curx, lineSpacingMultiplier * lineHeight * (lineBreakCount + 1), paint);
                    lineBreakCount++;
                    curx = 0f;
                }
                else
                {
                    // Any other character that does not fit moves to a new line at x 0 before it
                    // is drawn. For example, with maxWidth 100, curx 95 and a 10-wide character,
                    // it goes to the next line.
                    if ((maxWidth - curx) < lengthChar)
                    {
                        lineBreakCount++;
                        if (firstBreakIndex == 0)
                            firstBreakIndex = i;
                        else
                        {
                            if (firstBreakIndex > (i - beginBreakIndex))
                                firstBreakIndex = i - beginBreakIndex;
                        }
                        beginBreakIndex = i;

                        curx = 0;
                    }

                    float cury = lineHeight * (lineBreakCount + 1);
                    canvas.drawText(chs, i, 1, startX + curx, lineSpacingMultiplier * cury, paint);

                    curx += lengthChar;
                }
            }

            // The height is set only after the first draw, and later draws keep it. For example, 3
            // lines at size 20 with 10 of padding give 3 × 20 × 1.5 + 10 = 100.
            if (needsMeasure)
            {
                this.setHeight((int) ((lineBreakCount + 1) * ((int) lineHeight) * lineSpacingMultiplier)
                        + ((int) (extraHeight)));
                needsMeasure = false;
            }
        }
    }
}
