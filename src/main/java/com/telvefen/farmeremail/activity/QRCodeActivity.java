/*
 * Builds a QR code for the stored wap URL, writes it to qr.png in the app's cache folder and shows
 * it. A share button sends that URL as plain text through a chooser.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.WriterException;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.zxing.qrcode.QrCodeEncoder;
import com.telvefen.os.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

public class QRCodeActivity extends BaseActivity {

	@Override
	final boolean handleResponse(String responseStr, String requestType, int httpStatusCode) {
		return false;
	}

	public void onClick(View button) {
		switch (button.getId()) {
		case R.id.buttonBack:
			finish();
			break;
		case R.id.resultLayout:
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "【杭州市民卡】您的好友向您推荐“杭州市民卡”应用-让您随时随地轻松办理杭州市民卡各项业务！\n" + AppPrefs.getWapUrl());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.qr_code, null);
		ViewUtils.prepareView(viewGroup);

		ViewGroup titleBar = (ViewGroup) layoutInflater.inflate(R.layout.title_bar_base, null);
		// The title bar is inserted at index 0 so it sits above the QR layout.
		TitleBarHelper.setup(titleBar, "分享二维码", "分享");
		viewGroup.addView(titleBar, 0);

		setContentView(viewGroup);

		String downloadPath = null;
		// Writable external storage gives <sdcard>/Android/data/<package>/cache/, otherwise
		// /data/data/<package>/cache/. The folder is made if absent before the file is written.
		if (StorageUtils.canWriteToSdCard()) {
			if (this != null) {
				String extCacheDir = Environment.getExternalStorageDirectory().toString() + File.separator + "Android" + File.separator + "data" + File.separator + getPackageName().toString();
				downloadPath = extCacheDir + File.separator;
			} else {
				downloadPath = null;
			}
		} else {
			if (this != null) {
				String cacheDir = File.separator + "data" + File.separator + "data" + File.separator + getPackageName().toString();
				downloadPath = cacheDir + File.separator;
			} else {
				downloadPath = null;
			}
		}

		downloadPath = downloadPath + "cache" + File.separator;

		StorageUtils.ensureDirectory(downloadPath);

		String urlString = AppPrefs.getWapUrl();
		// A missing stored URL falls back to a fixed default, so the encoder always gets a string.
		if (urlString == null) {
			urlString = "http://mobapp.example";
		}
		// The code's side length is two thirds of the screen width: a 1080-pixel-wide screen gives
		// 2160 / 3 = 720.
		int width = getWindowManager().getDefaultDisplay().getWidth() * 2;
		Bitmap bitmap = null;
		downloadPath += "qr.png";
		try {
			bitmap = QrCodeEncoder.encode(urlString, width / 3);
			File file = new File(downloadPath);
			// A failure while writing the file is swallowed and the bitmap is still shown. A
			// WriterException leaves bitmap null, so the image view keeps its layout content.
			try {
				file.createNewFile();
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();
			} catch (Exception e) {
			}

		} catch (WriterException e) {
		}
		SquareHeightImageView imageView = (SquareHeightImageView) findViewById(R.id.QRCode);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
