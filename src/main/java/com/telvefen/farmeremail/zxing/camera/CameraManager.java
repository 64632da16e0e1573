/*
 * A singleton built eagerly whose framing rectangle is always null. Any caller that draws a scan
 * frame must therefore handle a null Rect.
 */
package com.telvefen.farmeremail.zxing.camera;

import android.graphics.Rect;

/**
 * Plain stand-in for the camera device behind the QR scanner. This host has no camera, so no preview runs
 * and there is no framing rectangle to draw around.
 */
public final class CameraManager {

    private static final CameraManager instance = new CameraManager();

    private CameraManager() {
    }

    public static CameraManager getInstance() {
        return instance;
    }

    public Rect getFramingRect() {
        return null;
    }
}
