/*
 * Background task started when a banner page without an image is tapped. It writes one trace line
 * and returns its first parameter unchanged.
 */
package com.telvefen.farmeremail.adapter;

import android.os.AsyncTask;

import com.telvefen.log.TraceLogger;

/**
 * Runs when a banner page without an image is tapped; it only records the tap.
 */
final class BannerClickTask extends AsyncTask<String, Integer, String> {

	final BannerPagerAdapter adapter;

	BannerClickTask(BannerPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected String doInBackground(String... params) {
		TraceLogger.logInfo("banner without image tapped");
		// Needs at least one parameter; executing with none throws ArrayIndexOutOfBoundsException.
		return params[0];
	}
}
