/*
 * Shows a chat image full screen and can save a copy to external storage. onCreate reads the "URL"
 * extra. A web address is handed to PhotoLoader; any other value is treated as a file path,
 * decoded with downsampling to the screen size and rotated. The save button copies PhotoLoader's
 * cached file into an imsave folder, asks the media scanner to index it, and reports the result
 * with a toast.
 */
package com.telvefen.farmeremail.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.activity.ScaleImageView;
import com.telvefen.farmeremail.common.FileOpenUtil;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.os.dialog.LoadingDialog2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IMChatPreview extends Activity implements View.OnClickListener
{

	protected LoadingDialog2 loadingDialog = new LoadingDialog2(IMChatPreview.this);
	/**
	 * Action string for the directory scan broadcast in scanDirectory; file scans use the Intent
	 * constant.
	 */
	private final String scanDirAction = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
	private String imageUrl = null;
	private ProgressBar loadingBar = null;
	private DisplayMetrics displayMetrics = null;

	/**
	 * Broadcasts a media scan request so the saved image shows up in gallery apps.
	 */
	private void scanFile(File file)
	{
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		sendBroadcast(intent);
	}

	private void scanDirectory(File file)
	{
		Intent intent = new Intent(scanDirAction);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.btn_send:
				this.finish();
				break;

			case R.id.btn_savetocamera:
				// Saving is skipped while the loading bar is still visible; only the local-file
				// branch of onCreate hides it here.
				if (imageUrl == null || loadingBar.getVisibility() != View.GONE) break;
				loadingDialog.show("正在保存图片...");

				// 获取sdcard路径并复制到sdcard中
				String sdcard = null;
				boolean saved = false;
				if (imageUrl != null)
				{
					// The copy is taken from PhotoLoader's cache for this URL, so nothing is saved
					// if that file does not exist.
					sdcard = PhotoLoader.getInstance(null).getCachedPath(imageUrl);
					File src_file = new File(sdcard);
					if (src_file.exists())
					{
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
						{
							File sdout = new File(Environment.getExternalStorageDirectory() + "/imsave");
							if (!sdout.exists()) sdout.mkdir();
							//目标文件名在此进行修正
							String dest_filename = "/" + System.currentTimeMillis() + ".png";
							File dest_file = new File(sdout, dest_filename);
							// 复制文件
							FileOutputStream out = null;
							try
							{
								out = new FileOutputStream(dest_file);
								FileInputStream in = new FileInputStream(src_file);
								byte[] tmpbuf = new byte[4096];
								int bytesRead = 0;
								while ((bytesRead = in.read(tmpbuf)) != -1)
								{
									out.write(tmpbuf, 0, bytesRead);
								}
								out.flush();
								saved = true;
							} catch (FileNotFoundException e)
							{
								e.printStackTrace();
							} catch (IOException e)
							{
								e.printStackTrace();
							} finally
							{
								// Closing and the scan requests run even after a failed copy; a
								// failure to close marks the save as failed.
								try
								{
									if (out != null)
									{
										out.flush();
										out.close();
									}
									scanFile(dest_file);
									scanDirectory(dest_file);
								} catch (IOException e)
								{
									saved = false;
									e.printStackTrace();
								}
							}
						} else
						{
							showToast("么有sdcard 存储空间！");
						}
					}
				}
				// Reached on every path, including a missing cached file or no storage; the
				// success toast and finish follow only a completed copy.
				loadingDialog.dismiss();
				if (saved)
				{
					showToast("保存图片完成");
					this.finish();
				} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					showToast("保存图片失败");
				}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.im_chat_preview);
		
		displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
		ScaleImageView iv = (ScaleImageView) findViewById(R.id.scaleimageview_preview);
		loadingBar = (ProgressBar)findViewById(R.id.loading);
		imageUrl = getIntent().getStringExtra("URL");
		if (imageUrl.contains("http://"))
		{
			PhotoLoader.getInstance(null).showPreview(imageUrl, iv, false);
		} else
		{
			String path = imageUrl;
			Bitmap bitmap = null;
	        if(path != null)
	        {
	            BitmapFactory.Options opts = new BitmapFactory.Options();
	            // The first decode reads only the image bounds, which the sample size below needs.
	            opts.inJustDecodeBounds = true;
	            BitmapFactory.decodeFile(path, opts);
	            
	            // Downsamples by the larger ratio, when either exceeds 1. A 4000x3000 image on a
	            // 1080x1920 screen gives W=4 and H=2, so inSampleSize is 4.
	            int temp_inSampleSizeH = (int)Math.ceil((float)opts.outHeight/displayMetrics.heightPixels);
	    		int temp_inSampleSizeW = (int)Math.ceil((float)opts.outWidth/displayMetrics.widthPixels);
	    		if (temp_inSampleSizeH > 1 || temp_inSampleSizeW > 1)
	    		{
	    			if (temp_inSampleSizeH > temp_inSampleSizeW)
	    				opts.inSampleSize = temp_inSampleSizeH;
	    			else
	    				opts.inSampleSize = temp_inSampleSizeW;
	    		}
	            opts.inJustDecodeBounds = false;
	            bitmap = BitmapFactory.decodeFile(path, opts); 
	            // Applies the rotation read from the file so the image displays upright.
	            int angle = FileOpenUtil.getImageRotation(path);
	            bitmap = FileOpenUtil.rotateBitmap(angle, bitmap);
	        }
	        
			// The local branch finishes loading here, which also allows the save button to
			// proceed.
			loadingBar.setVisibility(View.GONE);
			if (bitmap != null)
			{
				iv.setImageBitmap(bitmap);
			} else
			{
				showToast("图片加载错误");
			}
		}
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_savetocamera).setOnClickListener(this);
	}

	private void showToast(String content)
	{
		Toast toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
