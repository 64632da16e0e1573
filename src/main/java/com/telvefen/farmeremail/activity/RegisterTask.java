/*
 * Downloads the image at the URL passed as the first execute argument on a background thread and
 * decodes it to a Bitmap. On the UI thread, it hands the bitmap and the user id from the second
 * argument to VerifyActivity.uploadHeadImage. Any failure gives null, and then nothing is
 * uploaded.
 */
package com.telvefen.farmeremail.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the third-party icon (first argument) and uploads it as the head image of the newly
 * registered user (second argument).
 */
final class RegisterTask extends AsyncTask<String, Integer, Bitmap> {
	final VerifyActivity activity;
	private String userId;

	RegisterTask(VerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Kept in a field because onPostExecute receives only the bitmap.
		userId = params[1];
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(5000);
			byte[] data = VerifyActivity.readStream(conn.getInputStream());
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			VerifyActivity.uploadHeadImage(activity, bitmap, userId);
		}
	}
}
