/*
 * Runs on the main looper. Message 2 refreshes the photo grid after a query. Other messages, sent
 * with what 1 by the worker, set the thumbnail on the ImageView carried in msg.obj.
 */
package com.telvefen.farmeremail.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * UI线程Handler：刷新列表并显示缩略图
 */
final class ThumbnailHandler extends Handler {
  final PhotoAdapter adapter;

  ThumbnailHandler(final PhotoAdapter adapter, final Looper looper) {
    super(looper);
    this.adapter = adapter;
  }

  @Override
  public final void handleMessage(final Message msg) {
    // 2: 照片列表已加载；其他: 显示某个ImageView的缩略图
    if (msg.what == 2) {
      adapter.notifyDataSetChanged();
    } else {
      final ImageView imgv = (ImageView) msg.obj;
      // Uses the view's current tag, so a view rebound in the meantime shows its newest path.
      final String path = (String) imgv.getTag();
      // No entry means the worker's decode returned null. The image is decoded again here on the
      // main thread, and the result is cached even if it is null.
      if (adapter.bitmapCache.get(path) == null) {
        final Bitmap loaded = PhotoAdapter.loadThumbnail(path);
        imgv.setImageBitmap(loaded);
        adapter.bitmapCache.put(path, new SoftReference(loaded));
      } else {
        final SoftReference ref = (SoftReference) adapter.bitmapCache.get(path);
        final Bitmap bitmap = (Bitmap) ref.get();
        if (bitmap != null) {
          imgv.setImageBitmap(bitmap);
        } else {
          final Bitmap loaded = PhotoAdapter.loadThumbnail(path);
          imgv.setImageBitmap(loaded);
          adapter.bitmapCache.put(path, new SoftReference(loaded));
        }
      }
    }
  }
}
