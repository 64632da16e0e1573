/*
 * Runs on PhotoAdapter's worker looper. Message 2 queries the photo list. Any other message
 * decodes the thumbnail for the ImageView in msg.obj and hands the view back to the UI handler
 * with what set to 1.
 */
package com.telvefen.farmeremail.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.telvefen.farmeremail.common.SubPhoto;

import java.lang.ref.SoftReference;

/**
 * 后台线程Handler：查询照片列表并解码缩略图
 */
final class PhotoLoadHandler extends Handler {
  final PhotoAdapter adapter;

  PhotoLoadHandler(final PhotoAdapter adapter, final Looper looper) {
    super(looper);
    this.adapter = adapter;
  }

  @Override
  public final void handleMessage(final Message msg) {
    // 2: 查询照片列表；其他: 解码某个ImageView的缩略图
    if (msg.what == 2) {
      // Assigned off the UI thread; the grid shows the new list only after the UI handler calls
      // notifyDataSetChanged.
      this.adapter.photos = PhotoFinder.getInstance(this.adapter.context).queryPhotos();
      if (this.adapter.photos != null) {
        final SubPhoto photo = new SubPhoto();
        // An empty SubPhoto at index 0 is the camera entry that getView renders specially.
        this.adapter.photos.add(0, photo);
        adapter.uiHandler.sendEmptyMessage(2);
      }
    } else {
      final ImageView imgv = (ImageView) msg.obj;
      // The tag is read at decode time, so the latest path bound to the view is used.
      final String path = (String) imgv.getTag();
      final Bitmap bitmap = PhotoAdapter.loadThumbnail(path);
      // 解码失败时不缓存
      if (bitmap != null) {
        this.adapter.bitmapCache.put(path, new SoftReference(bitmap));
      }

      final Message uimsg = Message.obtain();
      uimsg.obj = imgv;
      uimsg.what = 1;
      adapter.uiHandler.sendMessage(uimsg);
    }
  }
}
