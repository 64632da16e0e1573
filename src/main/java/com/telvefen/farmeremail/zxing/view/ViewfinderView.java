/*
 * Draws the scanning overlay over a camera preview. onDraw reads the framing rectangle from the
 * CameraManager singleton and darkens everything outside it. Inside it draws either the result
 * bitmap or a border, a pulsing laser line and the candidate points gathered through
 * addPossibleResultPoint. While scanning, each draw schedules the next one 100 ms later for the
 * frame area only, so the overlay animates without outside calls. onDraw rotates the points
 * through two sets on every frame: fresh points are drawn large, and the previous frame's points
 * are drawn small and faded.
 */
package com.telvefen.farmeremail.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 自定义控件，显示扫描的相关信息
 *
 */
public final class ViewfinderView extends View {

    /**
     * These are the laser alpha values, rising to fully opaque and falling back. scannerIndex
     * steps through the eight entries and wraps, so one pulse takes eight redraws.
     */
    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
    private final Paint paint;
    private final int frameColor;
    private final int laserColor;
    private final int maskColor;
    private final int resultMaskColor;
    private final int possibleResultPointColor;
    private int scannerIndex;
    private Bitmap resultBitmap;
    private Collection possibleResultPoints;
    /**
     * Holds the points drawn in the previous frame, which are redrawn smaller at half alpha. It is
     * null before the first draw and after a frame that had no points.
     */
    private Collection lastPossibleResults;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultMaskColor = resources.getColor(R.color.result_view);
        frameColor = resources.getColor(R.color.viewfinder_frame);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        possibleResultPointColor = resources.getColor(R.color.possible_result_points);
        scannerIndex = 0;
        possibleResultPoints = new HashSet(5);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.getInstance();
        if (manager != null) {
            Rect frame = manager.getFramingRect();
            if (frame != null) {
                int width = canvas.getWidth();
                int height = canvas.getHeight();

                // Draw the exterior (i.e. outside the framing rect) darkened
                paint.setColor(resultBitmap != null ? resultMaskColor : maskColor);
                // Rect right and bottom are exclusive, so the +1 offsets leave the frame's own
                // edge pixels unmasked. For example, a frame from (100, 200) to (400, 500) is
                // masked where y < 200, x < 100, x > 400 or y > 500.
                canvas.drawRect(0, 0, width, frame.top, paint);
                canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
                canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
                canvas.drawRect(0, frame.bottom + 1, width, height, paint);

                if (resultBitmap != null) {
                    // Draw the opaque result bitmap over the scanning rectangle
                    paint.setAlpha(0xFF);
                    canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
                } else {
                    // Draw a two pixel solid border inside the framing rect
                    paint.setColor(frameColor);
                    canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
                    canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
                    canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
                    canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

                    // Draw a "laser scanner" line through the middle to show
                    // decoding is active
                    paint.setColor(laserColor);
                    paint.setAlpha(SCANNER_ALPHA[scannerIndex]);
                    scannerIndex = (scannerIndex + 1) % SCANNER_ALPHA.length;
                    // The laser is three pixels tall around the frame's vertical middle. With top
                    // 200 and height 300, middle is 350 and rows 349 to 351 are filled.
                    int middle = frame.height() / 2 + frame.top;
                    canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

                    Collection currentPossible = possibleResultPoints;
                    Collection currentLast = lastPossibleResults;

                    if (currentPossible.isEmpty()) {
                        lastPossibleResults = null;
                    } else {
                        // A new set replaces the shared one before drawing, so points added after
                        // this swap go into the next frame's set and not the one being iterated
                        // here.
                        possibleResultPoints = new HashSet(5);
                        lastPossibleResults = currentPossible;
                        paint.setAlpha(0xFF);
                        paint.setColor(possibleResultPointColor);
                        Iterator iterator = currentPossible.iterator();
                        float scaleX;
                        float scaleY;
                        while (iterator.hasNext()) {
                            ResultPoint point = (ResultPoint) iterator.next();
                            // Point coordinates are only offset by the frame's top-left corner; no
                            // scaling between preview size and view size is applied.
                            scaleX = (float) (frame.left + point.getX());
                            scaleY = (float) (frame.top + point.getY());
                            canvas.drawCircle(scaleX, scaleY, 6.0f, paint);
                        }
                    }

                    if (currentLast != null) {
                        paint.setAlpha(127);
                        paint.setColor(possibleResultPointColor);
                        Iterator iterator = currentLast.iterator();

                        while (iterator.hasNext()) {
                            ResultPoint point = (ResultPoint) iterator.next();
                            float scaleX = (float) (frame.left + point.getX());
                            float scaleY = (float) (frame.top + point.getY());
                            canvas.drawCircle(scaleX, scaleY, 3.0f, paint);
                        }
                    }
                    // Only the frame area is invalidated, so this loop does not repaint the mask
                    // outside it. The loop runs only in the scanning branch, and clearResultBitmap
                    // restarts it with a full invalidate.
                    postInvalidateDelayed(100, frame.left,
                            frame.top,
                            frame.right,
                            frame.bottom);
                }
            }
        }
    }

    public final void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * 添加可能的扫描到的点
     */
    public final void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }
}
