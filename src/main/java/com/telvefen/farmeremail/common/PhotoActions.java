/*
 * Contract for a photo workflow: starting a capture from an Activity, receiving the resulting
 * Bitmap, previewing an image path in a View, and resetting its state.
 */
package com.telvefen.farmeremail.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

public interface PhotoActions
{

    public abstract String getCachedPath(String s);

    public abstract void onCaptureStart();

    public abstract void startCapture(Activity activity);

    public abstract void onBitmapReady(Bitmap bitmap);

    public abstract void showPreview(String s, View view, boolean flag);

    public abstract Bitmap getCurrentBitmap();

    public abstract void reset();
}
