/*
 * Zooms the image to a target scale about a fixed focus point, scaling the matrix by 7% up or down
 * each 16 ms frame. When the target is reached or passed, it applies one exact correction and
 * clears scaleEnabled.
 */
package com.telvefen.farmeremail.activity;

/**
 * 缩放动画
 * 
 */
final class ZoomAnimation implements Runnable {
	private float targetScale;
	private float scaleStep;
	private float focusX;
	private float focusY;
	final ScaleImageView imageView;

	public ZoomAnimation(ScaleImageView imageView, float targetScale,
			float focusX, float focusY) {
		this.imageView = imageView;
		this.targetScale = targetScale;
		this.focusX = focusX; // 放大/缩小的焦点
		this.focusY = focusY;
		if (imageView.getScale() < this.targetScale) {
			scaleStep = 1.07f;
		} else {
			scaleStep = 0.93f;
		}
	}

	@Override
	public final void run() {
		// 先放大缩小
		imageView.imageMatrix
				.postScale(scaleStep, scaleStep, focusX, focusY);
		imageView.limitTranslation();
		imageView.setImageMatrix(imageView.imageMatrix);
		float scale = imageView.getScale();
		if ((scaleStep > 1f && scale < targetScale)
				|| (scaleStep < 1f && targetScale < scale)) {
			imageView.postDelayed(this, 16L);
		} else {
			// 设置结束
			float deltaScale = targetScale / scale;
			imageView.imageMatrix.postScale(deltaScale, deltaScale,
					focusX, focusY);
			imageView.limitTranslation();
			imageView.setImageMatrix(imageView.imageMatrix);
			imageView.scaleEnabled = false;
		}
	}
}
