/*
 * Shows a swipeable pager of image URLs and can copy the image on screen into a folder on external
 * storage. onCreate reads the IMAGE_URL array and POSITION from the intent and opens
 * ImagePagerAdapter at that position. The save button finds the file PhotoLoader has cached for
 * the current URL and copies it into a fixed folder under a timestamped .png name. It then
 * broadcasts media-scan intents for the new file. Whatever the outcome, the dialog is dismissed, a
 * centred toast reports success or failure, and the activity closes.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ImagePagerAdapter;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.os.dialog.LoadingDialog2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WorkLogPreviewActivity extends Activity {

	private ImagePagerAdapter imageAdapter = null;
	private String[] imageUrls = null;
	private ViewPager imagePager = null;		
	/**
	 * Created from this while the fields are initialised, before onCreate has run.
	 */
	protected LoadingDialog2 loadingDialog = new LoadingDialog2(this);
	/**
	 * Directory-scan action, given as a plain string and sent alongside the standard single-file
	 * scan.
	 */
	private final String scanAction = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";

	public void onClick(View v) {
    	
        switch ( v.getId()) {      
        
        case R.id.backBtn:    		    		
    		finish();           	                                    
            break;
            
        case R.id.infoRightText:                
        	loadingDialog.show("正在保存图片...");
        	// The index of the page on screen decides which URL is saved.
        	int position = imagePager.getCurrentItem();
            String url = imageUrls[position];
            boolean saved = false;
            if(url != null){
            	String path = PhotoLoader.getInstance(null).getCachedPath(url);            	
            	File originalFile = new File(path);            	
            	// Only an image already in PhotoLoader's cache can be saved; nothing is downloaded
            	// here. An image that was never viewed or has left the cache therefore reports
            	// failure.
            	if(originalFile.exists()){
            		String status = Environment.getExternalStorageState();
            		// If external storage is not mounted, saved stays false.
            		if(status.equals(Environment.MEDIA_MOUNTED)){            		
            			String fileFoldPath = Environment.getExternalStorageDirectory() 
            					+ "/" + "农民信箱" + "/" + "工作圈图片";
            			File fileNewFold = new File(fileFoldPath);
            			if(!fileNewFold.exists()){
            				fileNewFold.mkdirs();
            			}            			
            			// A name taken from the millisecond clock keeps repeated saves from
            			// overwriting each other. File still places the slash-led name under the
            			// folder.
            			String name = "/" + System.currentTimeMillis() + ".png";
            			File newFile = new File(fileNewFold, name);            			
            			try {
            				FileOutputStream fos = new FileOutputStream(newFile);
            				FileInputStream fis = new FileInputStream(originalFile);
            				// Copies in 4 KB chunks and writes only the temp bytes read on each
            				// pass, so the last partial chunk is not padded.
            				byte[] buffer = new byte[1024*4];
            				
            				int temp = -1;
            				while((temp = fis.read(buffer)) != -1){
            					fos.write(buffer, 0, temp);
            				}
            				fos.flush();
            				Intent intentScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            				intentScan.setData(Uri.fromFile(newFile));
            				WorkLogPreviewActivity.this.sendBroadcast(intentScan);
            				Intent intentScanDir = new Intent(scanAction);
            				intentScanDir.setData(Uri.fromFile(newFile));
            				WorkLogPreviewActivity.this.sendBroadcast(intentScanDir);
            				// saved becomes true only once the copy and both broadcasts have
            				// finished without an exception.
            				saved = true;

            			} catch (FileNotFoundException e) {
            				e.printStackTrace();
            			} catch (IOException e) {
            				e.printStackTrace();
            			}            			
            		}            		
            	} 
            }
            loadingDialog.dismiss();
            Toast toast = Toast.makeText(WorkLogPreviewActivity.this, saved ? "保存图片完成" : "保存图片失败", Toast.LENGTH_SHORT);  
            toast.setGravity(Gravity.CENTER, 0, 0);  
            toast.show();
            // The screen closes after every save attempt, whether it worked or not.
            finish();
            break;
                             
            default:  
            break;  
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activity_work_log_preview, null);
		ViewUtils.adjustViews(rootView);
		setContentView(rootView);
		imagePager = (ViewPager) findViewById(R.id.imagePager);		
		Intent intent = getIntent();
		imageUrls = intent.getStringArrayExtra("IMAGE_URL");
		// Without the array no adapter is set and the pager stays empty. POSITION defaults to 0.
		if(imageUrls != null){
			int position = intent.getIntExtra("POSITION", 0);
			imageAdapter = new ImagePagerAdapter(this, imageUrls);
			imagePager.setAdapter(imageAdapter);
			imagePager.setCurrentItem(position);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
}
