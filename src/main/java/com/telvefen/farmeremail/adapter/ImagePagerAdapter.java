/*
 * Pages through a fixed array of image paths. Each page gets a new ImageView, which the shared
 * PhotoLoader fills from that page's path. The view itself is the page key, so isViewFromObject
 * compares identity and destroyItem removes that same view from the container.
 */
package com.telvefen.farmeremail.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvefen.farmeremail.common.BitmapLoader;
import com.telvefen.farmeremail.common.PhotoLoader;

public final class ImagePagerAdapter extends PagerAdapter {
	BitmapLoader loader = null;
	
	private Activity activity = null;
	private String[] imagePaths = null;

	public ImagePagerAdapter(Activity activity, String[] imagePaths) {
		super();
		this.loader = new BitmapLoader(activity);
		this.activity = activity;
		this.imagePaths = imagePaths;
	}
	
	@Override
	public final int getCount() {
		return imagePaths.length;
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
	
	/**
	 * Uses the View-typed overload; the new ImageView is added to the container before the loader
	 * is asked to fill it, then returned as the key.
	 */
	@Override
	public final Object instantiateItem(View container, int position) {
		ImageView imageView = new ImageView(activity);

		((ViewGroup)container).addView(imageView);
		
		PhotoLoader.getInstance(null).showPreview(imagePaths[position], imageView, true);
		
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
