/*
 * Draws a vertical wheel picker over a list of AreaItem entries: the selected name sits centered
 * between two gray lines, with its neighbours stacked above and below, shrinking and fading with
 * distance. onMeasure derives the text sizes from the view height and allows drawing. onTouchEvent
 * moves scrollOffset with the finger and shifts selectedIndex whenever the offset passes half the
 * row spacing of 2.8 times minTextSize. On release, or at either end of the list, a ScrollTask
 * sharing the handler is scheduled on the Timer every 10 ms. The listener hears of a selection
 * only through notifySelected.
 */
package com.telvefen.farmeremail.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class PickerViewOrigin extends View {


    public PickerViewOrigin(Context context) {
        super(context);
        initPaint();
    }

    public PickerViewOrigin(Context context, AttributeSet attrs) {
        super(context,attrs);
        initPaint();
    }


    private OnItemSelectedListener listener;


    //选中的Item
    private AreaItem selectedItem = null;

    //控件宽高
    private int viewWidth, viewHeight;
    //选中的Item的下标
    private int selectedIndex = 0;
    //文字的最大尺寸
    private float maxTextSize = 80;
    //文字的最小尺寸
    private float minTextSize = 40;
    //文字最大透明度
    private float maxAlpha = 255;
    //文字最小透明度
    private float minAlpha = 120;
    //文字颜色
    private int colorLine = 0x333333;
    //滑动松开手后的动画定时器
    private Timer timer;
    //画笔
    private Paint paint;
    //滚动的y坐标
    float scrollOffset = 0;
    //上一次点击的y坐标
    private float lastTouchY;

    //控件是否已经测量完毕
    private boolean measured = false;

    //显示的数据
    private List items;

    public float scaleFactor = 2f;

    /**
     * 根据分界线算出偏移的比例
     *
     * @param R 分界线
     * @param y 需要计算的值
     * @return 偏移比例
     */
    private static float calcScale(float R, float y) {
        // Returns 1 − (y/R)², clamped at 0: with R = 100, y = 0 gives 1, y = 50 gives 0.75, and
        // any |y| of 100 or more gives 0.
        float d = (float) (1 - Math.pow((y / R), 2));
        return (d < 0) ? 0 : d;
    }

    private void initPaint() {
        // The Timer made here runs every ScrollTask this view schedules.
        timer = new Timer();
        items = new ArrayList();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);//ANTI_ALIAS_FLAG 抗锯齿
        paint.setStyle(Paint.Style.FILL);//FILL 填充内部
        paint.setTextAlign(Paint.Align.CENTER);//居中显示
        paint.setColor(colorLine);
    }


    //选中第一项并通知监听器
    public final void resetToCenter() {
        // Goes to index 0, not to the middle index that setItems picks.
        selectedIndex = 0;
        invalidate();
        notifySelected();
    }

    final void notifySelected() {
        if (listener != null) {
            try {
                // selectedItem is updated only when a listener is set; an empty list makes get(0)
                // throw, which is caught and leaves selectedItem unchanged.
                selectedItem = (AreaItem) items.get(selectedIndex);
                listener.onItemSelected((AreaItem) items.get(selectedIndex));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public final void setItems(List list) {
        items = list;
        // Starts in the middle, e.g. 5 items give index 2 and 4 items also give 2; the listener is
        // not notified here.
        selectedIndex = items.size() / 2;
        invalidate();
    }

    public final AreaItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 如果控件树还未测量完毕就调用draw()或者数据未初始化完毕,返回
        if (!measured || items.size() == 0) {
            return;
        }

        //绘制中间文字
        //根据index绘制 
        float scale = calcScale(viewHeight / 9f, scrollOffset);
        // R equals maxTextSize, so scrollOffset 0 draws the center item at maxTextSize with alpha
        // 255, and an offset of maxTextSize or more drops it to minTextSize with alpha 120.
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // fmi.top is negative, so subtracting the mean of top and bottom moves the baseline down
        // until the glyphs are centered on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        //绘制第一条线
        Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//ANTI_ALIAS_FLAG 抗锯齿
        tempPaint.setTextSize(maxTextSize);
        tempPaint.setColor(Color.GRAY);
        Paint.FontMetricsInt tempFmi;

        tempFmi = tempPaint.getFontMetricsInt();

        // The two lines sit half a maxTextSize line height above and below the center, framing the
        // selected row whatever scrollOffset is.
        float initYi = (float) (viewHeight / 2.0 - (tempFmi.bottom - tempFmi.top) / 2.0);
        canvas.drawLine(0, initYi, viewWidth, initYi, tempPaint);

        //绘制第二条线
        float initYii = (float) (viewHeight / 2.0 + (tempFmi.bottom - tempFmi.top) / 2.0);
        canvas.drawLine(0, initYii, viewWidth, initYii, tempPaint);


        canvas.drawText(((AreaItem) items.get(selectedIndex)).name, x, baseline, paint);
        Log.e("PickerView", "mCurrentSelected : " + selectedIndex);

        //绘制上方各项
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        //绘制下方各项
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }

    }


    private void drawItem(Canvas canvas, int rawOffset, int direction) {
        // Distance from center is rawOffset rows of 2.8 times minTextSize, shifted by
        // scrollOffset: with minTextSize 50 and scrollOffset 20, the item one row above gets d =
        // 140 − 20 = 120, is drawn 120 px above center, and at maxTextSize 100 has scale 0, so
        // size 50.
        float d = 2.8f * minTextSize * rawOffset + direction * scrollOffset;
        float scale = calcScale(viewHeight / 9f, d);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        //y是上下的位置
        float y = (float) (viewHeight / 2.0 + direction * d);

        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(((AreaItem) items.get(selectedIndex + direction * rawOffset)).name, (float) (viewWidth / 2.0), baseline, paint);
    }

    /**
     * 重写测量大小的回调方法
     *
     * @param widthMeasureSpec  宽度的测量规格
     * @param heightMeasureSpec 高度的测量规格
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // maxTextSize becomes a ninth of the height and minTextSize half that, e.g. 900 px gives
        // 100 and 50 and a row spacing of 140; before this runs, touch handling uses the field
        // defaults 80 and 40.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        //控件最大显示文字尺寸
        maxTextSize = viewHeight / 9f;
        //控件最小显示文字尺寸
        minTextSize = maxTextSize / 2f;


        Log.e("PickerView", "min2: " + minTextSize + " max2: " + maxTextSize);
        //控件尺寸已经测量完毕
        measured = true;
        // With measured set, onDraw no longer returns early, and invalidate forces a draw with the
        // new sizes.
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //取消正在执行的滚动任务
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                }
                // Starting point for the first MOVE delta.
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP: // 手指离开了
                // A release with no remaining offset needs no animation; otherwise any earlier
                // task is replaced by a new ScrollTask that runs at once and then every 10 ms.
                if (Math.abs(scrollOffset) < 0.0001) {
                    scrollOffset = 0;
                    break;
                }
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                }
                scrollTask = new ScrollTask(this, handler);
                timer.schedule(scrollTask, 0, 10);
                break;
            case MotionEvent.ACTION_MOVE: // 滑动过程
                // The offset accumulates finger movement since the previous event.
                scrollOffset += (event.getY() - lastTouchY);
                //向下滑过半个间距,选中上一项
                if (scrollOffset > minTextSize * 2.8f / 2.0f) {
                    // At the first item the offset is clamped to half a row and a ScrollTask
                    // starts; break skips the lastTouchY update and redraw below.
                    if (selectedIndex <= 0) {
                        if (scrollTask != null) {
                            scrollTask.cancel();
                            scrollTask = null;
                        }
                        scrollOffset = minTextSize * 2.8f / 2.0f;
                        scrollTask = new ScrollTask(this, handler);
                        timer.schedule(scrollTask, 0, 10);
                        break;
                    } else {
                        // Stepping one item up while subtracting a full row keeps the text where
                        // it was on screen: with spacing 140, an offset of 80 at index 3 becomes
                        // index 2 with offset −60.
                        selectedIndex--;
                        scrollOffset -= minTextSize * 2.8f;
                    }
                } else if (scrollOffset < -2.8f * minTextSize / 2.0f) {//向上滑过半个间距,选中下一项
                    // Mirror case at the last item: the offset is clamped to minus half a row and
                    // a ScrollTask starts.
                    if (selectedIndex >= items.size() - 1) {
                        if (scrollTask != null) {
                            scrollTask.cancel();
                            scrollTask = null;
                        }
                        scrollOffset = -2.8f * minTextSize / 2.0f;
                        scrollTask = new ScrollTask(this, handler);
                        timer.schedule(scrollTask, 0, 10);
                        break;
                    } else {
                        selectedIndex++;
                        scrollOffset += minTextSize * 2.8f;
                    }
                }

                lastTouchY = event.getY();
                invalidate();
                break;
            default:
                break;
        }
        // Consuming every event, including DOWN, is what makes the view receive the MOVE and UP
        // events that follow.
        return true;
    }


    //滑动松开手后的动画处理
    ScrollTask scrollTask;

    /**
     * Handler passed to each ScrollTask created in onTouchEvent.
     */
    Handler handler = new ScrollHandler(this);
}
