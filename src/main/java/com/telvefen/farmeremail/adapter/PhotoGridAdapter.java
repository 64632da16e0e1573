/*
 * Shows device photos in a checkable grid and loads their bitmaps off the main thread. getView
 * records each cell's ImageView in pendingViews, tagged with its photo path, and shows any bitmap
 * already in bitmapCache. requestLoad then sends a message to ImageLoadHandler on a background
 * thread, which fills the cache and hands off to UiRefreshHandler on the main thread to set the
 * images and empty pendingViews. The photo list, selection count and limit are static, shared with
 * PhotoCheckListener and kept across adapter instances until release clears them.
 */
package com.telvefen.farmeremail.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.BitmapLoader;
import com.telvefen.farmeremail.common.SubPhoto;
import com.telvefen.farmeremail.common.ViewUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PhotoGridAdapter extends BaseAdapter {

	/** 照片列表 */
	public static List<SubPhoto> photos = null;
	/** 选中图片数量 */
	public static int selectedCount = 0; 
	/** 允许选择图片最大数 */
	public static int maxSelection = 4; 

	private LayoutInflater inflater = null;
	/** 图片获取类 */
	BitmapLoader photoLoader = null;
	/** 界面刷新线程handler */
	Handler uiHandler = null;
	/** 后台图片获取线程handler */
	private Handler loaderHandler = null;
	/** 待加载图片视图列表 */
	List pendingViews = null;
	/** 图片缓存Map */
	Map bitmapCache = null;
	
	/** 图片选择监听器 */
	PhotoCheckListener checkListener = new PhotoCheckListener(this);

	public PhotoGridAdapter(Activity mActivity) {
		this.inflater = LayoutInflater.from(mActivity);
		this.photoLoader = new BitmapLoader(mActivity);
		if(PhotoGridAdapter.photos == null){
			PhotoGridAdapter.photos = this.photoLoader.loadPhotos();
		}
		
		// Both collections are synchronized wrappers because the loader thread and the main thread
		// each use them.
		this.pendingViews = Collections.synchronizedList(new ArrayList());
		this.bitmapCache = Collections.synchronizedMap(new LinkedHashMap());
		
		this.uiHandler = new UiRefreshHandler(this, mActivity.getMainLooper());
		
		HandlerThread loaderThread = new HandlerThread("adapterhandler");
		// After starting the thread, the constructor loops until its looper exists, since the
		// loader handler must be bound to it.
		loaderThread.start();
		while(loaderThread.getLooper() == null){};
		this.loaderHandler = new ImageLoadHandler(this, loaderThread.getLooper());
	}
	
	/**
	 * 请求批量加载图片
	 */
	public void requestLoad(){
		Message message = Message.obtain();
		message.arg1 = -1;
		loaderHandler.sendMessage(message);
	}
	
	public void release(){
		if(loaderHandler != null){
			loaderHandler.getLooper().quit();
		}
		PhotoGridAdapter.photos = null;
		PhotoGridAdapter.selectedCount = 0;
		System.gc();
	}

	@Override
	public int getCount() {
		int r = 0;
		if(PhotoGridAdapter.photos != null){
			r = PhotoGridAdapter.photos.size();
		}
		return r;
	}

	@Override
	public Object getItem(int arg0) {
		return PhotoGridAdapter.photos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PhotoViewHolder holder = null;
		if(convertView == null){
			holder = new PhotoViewHolder(this);
			convertView = (ViewGroup) inflater.inflate(R.layout.photo_item, null);
			ViewUtils.adjust((ViewGroup) convertView);
			holder.photoView = (ImageView) convertView.findViewById(R.id.photoImageView);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.photoCheckbox);
			convertView.setTag(holder);
		}
		else{
			holder = (PhotoViewHolder) convertView.getTag();
		}
		
		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(checkListener);
		
		ImageView imageView = holder.photoView;
		boolean alreadyPended = false;
		// A recycled ImageView may already be pending. It is then retagged with the new path
		// instead of being added twice, so the batch load fetches the photo now in that cell.
		for(int i = 0; i < pendingViews.size(); i++){
			if(((ImageView) pendingViews.get(i)).equals(imageView)){
				alreadyPended = true;
				((ImageView) pendingViews.get(i)).setTag(((SubPhoto)PhotoGridAdapter.photos.get(position)).path);
				break;
			}
		}
		
		if(!alreadyPended){
			imageView.setTag(((SubPhoto)PhotoGridAdapter.photos.get(position)).path);
			pendingViews.add(imageView);
		}
		
		// A cached but reclaimed SoftReference yields null, which shows an empty cell just like a
		// cache miss.
		SoftReference bitmapRef = (SoftReference) bitmapCache.get(((SubPhoto)PhotoGridAdapter.photos.get(position)).path);
		if(bitmapRef != null){
			Bitmap bmp = (Bitmap) bitmapRef.get();
			holder.photoView.setImageBitmap(bmp);
		}
		else{
			holder.photoView.setImageBitmap(null);
		}
		
		holder.checkBox.setChecked(((SubPhoto)PhotoGridAdapter.photos.get(position)).selected);
		
		return convertView;
	}

}
