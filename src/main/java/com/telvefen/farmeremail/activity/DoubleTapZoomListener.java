/*
 * Turns a double tap into a stepped zoom about the tap point by posting a ZoomAnimation whose
 * target is 2, then 8, then the image's minimum scale. scaleEnabled marks an animation in
 * progress, so taps that arrive during one are ignored until the animation clears the flag.
 */
package com.telvefen.farmeremail.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class DoubleTapZoomListener extends GestureDetector.SimpleOnGestureListener {
	final ScaleImageView imageView;

	DoubleTapZoomListener(ScaleImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		if (imageView.scaleEnabled) {
			return true;
		}
		float x = e.getX();
		float y = e.getY();

		// 0-2，则放大至2
		if (imageView.getScale() < 2f) {
			imageView.postDelayed(new ZoomAnimation(imageView, 2f, x, y), 16L);
			imageView.scaleEnabled = true;
		} else if (imageView.getScale() >= 2f && imageView.getScale() < 8f) {
			// A scale from 2 up to but not including 8, such as 3, targets 8, and a scale of 8 or
			// more returns to minScale.
			imageView.postDelayed(new ZoomAnimation(imageView, 8f, x, y), 16L);
			imageView.scaleEnabled = true;
		} else {
			imageView.postDelayed(new ZoomAnimation(imageView,
					imageView.minScale, x, y), 16L);
			imageView.scaleEnabled = true;
		}

		return true;
	}
}
