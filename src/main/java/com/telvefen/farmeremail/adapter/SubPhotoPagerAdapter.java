/*
 * Pages through a list of SubPhoto objects. Each time a page is created, the photo's path is
 * decoded with this adapter's BitmapLoader and the bitmap is shown in a new ImageView. That view
 * is added to the container and returned as the page key, so isViewFromObject compares identity
 * and destroyItem removes it.
 */
package com.telvefen.farmeremail.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvefen.farmeremail.common.BitmapLoader;
import com.telvefen.farmeremail.common.SubPhoto;

import java.util.List;

public final class SubPhotoPagerAdapter extends PagerAdapter {
	BitmapLoader loader = null;
	
	private Activity activity = null;
	private List photos = null;

	public SubPhotoPagerAdapter(Activity activity, List photos) {
		super();
		this.loader = new BitmapLoader(activity);
		this.activity = activity;
		this.photos = photos;
	}
	
	@Override
	public final int getCount() {
		return photos.size();
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
	
	@Override
	public final Object instantiateItem(View container, int position) {
		SubPhoto photo = (SubPhoto)photos.get(position);
		
		// The bitmap is decoded again through loadBitmap each time a page is instantiated, because
		// this class keeps no bitmaps of its own.
		Bitmap image = loader.loadBitmap(photo.path);
		ImageView imageView = new ImageView(activity);
		imageView.setImageBitmap(image);

		((ViewGroup)container).addView(imageView);
		
		return imageView;
	}
	
	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewGroup)container).removeView((View)object);
	}
	
	@Override
	public final int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
}
