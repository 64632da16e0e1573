/*
 * Runs on PhotoGridAdapter's background looper. For each view in pendingViews it loads the bitmap
 * named by the view's tag into bitmapCache, then signals uiHandler to show them.
 */
package com.telvefen.farmeremail.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

final class ImageLoadHandler extends Handler{
	
	final PhotoGridAdapter owner;
	
	ImageLoadHandler(PhotoGridAdapter mOwner, Looper looper){
		super(looper);
		this.owner = mOwner;
	}

	@Override
	public void handleMessage(Message message) {

		final Message msg = message;
		// Only arg1 -1, sent by requestLoad, is handled; other messages are ignored.
		switch(msg.arg1){
		
		case -1:{
			for(int i = 0; i < owner.pendingViews.size(); i++){
				String fileName = (String) ((ImageView)owner.pendingViews.get(i)).getTag();
				owner.bitmapCache.put(fileName, new SoftReference(owner.photoLoader.loadBitmap(fileName)));
			}
			
			Message photoMsg = Message.obtain();
			photoMsg.arg1 = -1;
			owner.uiHandler.sendMessage(photoMsg);
			
			break;
		}
		
		}
	}
}
