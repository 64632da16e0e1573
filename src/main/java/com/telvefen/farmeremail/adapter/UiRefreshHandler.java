/*
 * Runs on the main looper after ImageLoadHandler finishes a batch: it sets each pending view's
 * bitmap from bitmapCache and then empties pendingViews.
 */
package com.telvefen.farmeremail.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

final class UiRefreshHandler extends Handler{
	
	final PhotoGridAdapter owner;
	
	UiRefreshHandler(PhotoGridAdapter mOwner, Looper looper){
		super(looper);
		this.owner = mOwner;
	}

	@Override
	public void handleMessage(Message message) {

		final Message msg = message;
		switch(msg.arg1){
		
		case -1:{
			for(int i = 0; i < owner.pendingViews.size(); i++){
				String fileName = (String) ((ImageView)owner.pendingViews.get(i)).getTag();
				SoftReference bmpRef = (SoftReference) owner.bitmapCache.get(fileName);
				// If the soft reference is missing or cleared, the bitmap is loaded again here on
				// the main thread.
				if(bmpRef != null && bmpRef.get() != null){
					((ImageView)owner.pendingViews.get(i)).setImageBitmap((Bitmap) bmpRef.get());
				}
				else{
					((ImageView)owner.pendingViews.get(i)).setImageBitmap(owner.photoLoader.loadBitmap(fileName));
				}
			}
			
			// Clearing the list ends the batch; views bound later are queued for the next
			// requestLoad.
			owner.pendingViews.removeAll(owner.pendingViews);
			
			break;
		}
		
		}
	}
}
