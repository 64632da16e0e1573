/*
 * Back button handler that finishes the weather activity when clicked.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;

final class WeatherBackListener implements View.OnClickListener {
	final WeatherActivity activity;

	WeatherBackListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
