/*
 * Previews photos in one of two modes, chosen by the FAG extra. With a FAG id it shows the single
 * attachment image at PATH, scaled up by a whole factor toward the screen width. Its delete button
 * then stores that id under the DELETE preference and closes. Without the id, a pager browses the
 * shared PhotoGridAdapter.photos list starting at POSITION. There the check box edits the shared
 * selected flags and selectedCount, capped at maxSelection.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.PhotoGridAdapter;
import com.telvefen.farmeremail.adapter.SubPhotoPagerAdapter;
import com.telvefen.farmeremail.common.BitmapLoader;
import com.telvefen.farmeremail.common.SubPhoto;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppPrefs;

public class PreviewPhotoActivity extends Activity {
	private SubPhotoPagerAdapter adapter = null;

	CheckBox selectBox = null;
	private ImageView deleteButton = null;
	private ImageView photoView = null;
	private ViewPager viewPager = null;
	private RelativeLayout photoContainer = null;
	/**
	 * -1 means no attachment id was passed, which selects mail mode.
	 */
	private int deleteId = -1;

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.selectBox:
			CheckBox checkBox = (CheckBox) view;

			// The box's tag holds the index into PhotoGridAdapter.photos of the photo being
			// toggled.
			int pos = (Integer) selectBox.getTag();
			// Checking at or over the cap is undone with a toast. At exactly the cap only an
			// uncheck reaches the next branch, and the count drops only if that photo was marked
			// selected; with a cap of 9 and 9 selected, unchecking gives 8. Below the cap the
			// count follows the box, so 5 becomes 6 on a check.
			if (checkBox.isChecked() && PhotoGridAdapter.selectedCount >= PhotoGridAdapter.maxSelection) {
				selectBox.setChecked(false);
				Toast.makeText(PreviewPhotoActivity.this, "图片选择已达上限", 200).show();
			} else if (PhotoGridAdapter.selectedCount == PhotoGridAdapter.maxSelection) {
				if (PhotoGridAdapter.photos.get(pos).selected) {
					PhotoGridAdapter.selectedCount = PhotoGridAdapter.selectedCount - 1;
					PhotoGridAdapter.photos.get(pos).selected = checkBox.isChecked();
				}
			} else if (PhotoGridAdapter.selectedCount < PhotoGridAdapter.maxSelection) {
				if (checkBox.isChecked()) {
					PhotoGridAdapter.selectedCount = PhotoGridAdapter.selectedCount + 1;
				} else {
					PhotoGridAdapter.selectedCount = PhotoGridAdapter.selectedCount - 1;
				}
				PhotoGridAdapter.photos.get(pos).selected = checkBox.isChecked();
			}

			break;
		case R.id.buttonBack:
			finish();
			break;
		case R.id.deleteButton:
			AppPrefs.setValue("DELETE", String.valueOf(deleteId));
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.preview_photo, null);
		ViewUtils.prepareView(rootView);
		setContentView(rootView);

		photoContainer = (RelativeLayout) findViewById(R.id.rl_pic_video);
		deleteButton = ((ImageView) findViewById(R.id.deleteButton));
		selectBox = (CheckBox) findViewById(R.id.selectBox);
		photoView = (ImageView) findViewById(R.id.iv_preview_icon);
		viewPager = (ViewPager) findViewById(R.id.checkphotobox_viewpager);

		Intent intent = getIntent();
		deleteId = intent.getIntExtra("FAG", -1);
		if (deleteId != -1) { // 附件
			selectBox.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			photoContainer.setVisibility(View.VISIBLE);
			String path = intent.getStringExtra("PATH");
			Bitmap bitmap = new BitmapLoader(this).loadBitmap(path);
			if (bitmap != null) {
				int wi = bitmap.getWidth();
				int hi = bitmap.getHeight();

				// Integer division gives a whole scale factor. A 1080-pixel screen and a
				// 400-pixel-wide image give 2, so the view becomes 800 wide and twice the height.
				// An image 541 or more pixels wide gives 1 or 0 and keeps the layout size.
				int ratio = ViewUtils.getScreenWidth() / wi;
				if (ratio > 1) {
					RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(wi * ratio, hi * ratio);
					photoView.setLayoutParams(layoutParam);
				}
			}
			// A bitmap that failed to load is passed as null, leaving the view empty.
			photoView.setImageBitmap(bitmap);
		} else {// 邮件
			int position = intent.getIntExtra("POSITION", 0);
			SubPhoto photo = PhotoGridAdapter.photos.get(position);
			selectBox.setChecked(photo.selected);
			selectBox.setTag(position);
			adapter = new SubPhotoPagerAdapter(this, PhotoGridAdapter.photos);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(position);
			viewPager.setOnPageChangeListener(new PreviewPhotoPageListener(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
