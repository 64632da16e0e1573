/*
 * Turns a measure spec into a pixel size. For example, AT_MOST 300 gives 300, EXACTLY 120 gives
 * 120 and UNSPECIFIED gives 0, and resolveSize returns the same values.
 */
package com.telvefen.os.view;

import android.view.View;

/**
 * The size a view may take from its measure spec: the spec's size when it is EXACTLY or AT_MOST,
 * 0 when UNSPECIFIED (the caller then leaves the measure to its superclass).
 */
public final class MeasureHelper {
	private MeasureHelper() {
	}

	public static int measureSize(int measureSpec) {
		if (View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.UNSPECIFIED) {
			return 0;
		}
		return View.MeasureSpec.getSize(measureSpec);
	}

	public static int resolveSize(int measureSpec) {
		return measureSize(measureSpec);
	}
}
