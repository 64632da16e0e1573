/*
 * Lists the device's photos as a checkable thumbnail grid whose first entry is a camera
 * placeholder. The constructor starts a background looper and sends it message 2 to query photos.
 * PhotoLoadHandler fills photos, inserts the placeholder item and tells ThumbnailHandler on the
 * main looper to refresh the grid. getView shows a cached thumbnail or posts the ImageView to the
 * worker, which decodes and caches the bitmap and then asks the UI handler to display it. Checkbox
 * clicks set SubPhoto.selected, which getSelectedPhotos reads back, and release quits the worker
 * looper.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import com.telvefen.farmeremail.common.SubPhoto;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PhotoAdapter extends BaseAdapter implements View.OnClickListener {
  private LayoutInflater inflater = null;
  /**
   * 相册照片列表，首项为拍照入口
   */
  List photos = null;
  /**
   * UI线程Handler：刷新列表，通知某个ImageView显示缩略图
   */
  Handler uiHandler = null;
  /**
   * 后台线程Handler：查询照片列表并异步加载缩略图
   */
  private Handler workerHandler = null;
  /**
   * 已显示过的缩略图ImageView列表
   */
  private List visibleViews = null;
  /**
   * 缩略图软引用缓存，以图片路径为键
   */
  Map bitmapCache = null;
  /**
   * 首项(拍照入口)显示的图片
   */
  private final Drawable placeholder;
  /**
   * Kept so the worker can pass it to PhotoFinder.
   */
  Context context = null;

  public PhotoAdapter(final Context context) {
    this.inflater = LayoutInflater.from(context);

    this.context = context;
    this.photos = new ArrayList();

    this.bitmapCache = new HashMap();
    this.visibleViews = new ArrayList();
    final Resources resources = context.getResources();
    placeholder = resources.getDrawable(R.drawable.photo_camera);
    uiHandler = new ThumbnailHandler(this, context.getMainLooper());

    // The worker handler must exist before the query message is sent on the next line.
    startWorkerThread();
    // 2: 查询照片列表
    workerHandler.sendEmptyMessage(2);
  }

  /**
   * 按约240像素缩小解码图片，并裁剪成正方形缩略图
   */
  static Bitmap loadThumbnail(final String path) {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    // The first pass reads only the image size, without allocating pixels, so a sample size can be
    // chosen.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    // Example: a 3000x4000 image gives ratios 12 and 16, so it is decoded with sample size 12.
    // Sampling applies only when the smaller ratio is above 1.
    final int widthRatio = options.outWidth / 240;
    final int heightRatio = options.outHeight / 240;
    if (heightRatio >= widthRatio && widthRatio > 1) {
      options.inSampleSize = widthRatio;
    } else if (heightRatio < widthRatio && heightRatio > 1) {
      options.inSampleSize = heightRatio;
    }
    options.inJustDecodeBounds = false;
    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
    int height;
    int width;
    if (bitmap != null) {
      height = bitmap.getHeight();
      width = bitmap.getWidth();
    } else {
      width = 0;
      height = 0;
    }
    // Crops to a square at the top-left corner whose side is the shorter edge, so a 250x333 bitmap
    // becomes 250x250. A null bitmap has both sizes at zero, so it skips the crop and null is
    // returned.
    if (height != width) {
      if (width > height) {
        width = height;
      }
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, width);
    }
    return bitmap;
  }

  private void startWorkerThread() {
    final HandlerThread thread = new HandlerThread("adapterhandler");
    thread.start();

    // Spins until the new thread has created its looper, because the handler below needs it.
    while (thread.getLooper() == null) {
      ;
    }

    workerHandler = new PhotoLoadHandler(this, thread.getLooper());
  }

  public final void release() {
    if (workerHandler != null) {
      // Quitting ends the worker thread, and messages still queued are not handled afterwards.
      workerHandler.getLooper().quit();
    }
  }

  /**
   * 获取当前被选中的照片数据列表
   */
  public final ArrayList getSelectedPhotos() {
    // Returns a new list holding the selected SubPhoto objects themselves. The placeholder at
    // index 0 has its checkbox hidden, so clicks cannot select it.
    final ArrayList tempList = new ArrayList();
    for (final Iterator iterator = photos.iterator(); iterator.hasNext();) {
      final SubPhoto subPhoto = (SubPhoto) iterator.next();
      if (subPhoto.selected) {
        tempList.add(subPhoto);
      }
    }
    return tempList;
  }

  @Override
  public final int getCount() {
    // Stays 0 until the worker replaces photos and the UI handler calls notifyDataSetChanged.
    return photos.size();
  }

  @Override
  public final Object getItem(final int position) {
    return photos.get(position);
  }

  @Override
  public final long getItemId(final int id) {
    return id;
  }

  @Override
  public final View getView(int position, View convertView, final ViewGroup parent) {
    PhotoViewHolder2 holder = null;
    String path = null;
    if (convertView == null) {
      holder = new PhotoViewHolder2(this);
      final ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.imgchoice_item, null);
      holder.thumb = (ImageView) vg.findViewById(R.id.imgchoice_item_thumb);
      holder.checkBox = (CheckBox) vg.findViewById(R.id.imgcchoice_item_checkbox);
      vg.setTag(holder);
      convertView = vg;
    } else {
      holder = (PhotoViewHolder2) convertView.getTag();
    }

    // Position 0 is the camera entry: it shows the placeholder drawable and hides the checkbox.
    if (position != 0) {
      holder.checkBox.setVisibility(View.VISIBLE);
      // The tag carries the position to onClick, and setChecked restores this photo's state on a
      // recycled cell.
      holder.checkBox.setTag(position);
      holder.checkBox.setOnClickListener(this);
      holder.checkBox.setChecked(((SubPhoto) photos.get(position)).selected);

      path = ((SubPhoto) photos.get(position)).path;
      // The path tag tells both handlers which image to decode for this ImageView. A later rebind
      // overwrites it, so a pending load uses the newest path.
      holder.thumb.setTag(path);

      final ImageView imgv = holder.thumb;

      // 进入可视区域判定在此
      boolean flag = true;
      // Each distinct ImageView is recorded once in visibleViews; a view already present is not
      // added again.
      for (final Iterator iterator = visibleViews.iterator(); iterator.hasNext();) {
        final ImageView temp = (ImageView) iterator.next();
        if (temp.equals(imgv)) {
          flag = false;
          temp.setTag(imgv.getTag());
          break;
        }
      }

      if (flag) {
        visibleViews.add(imgv);
      }

      // A miss is either no entry or a soft reference cleared by the collector. The view is
      // blanked and the message goes to the worker with what left at 0, which the worker treats as
      // a thumbnail request.
      if ((bitmapCache.get(path) == null) || (((SoftReference) bitmapCache.get(path)).get() == null)) {
        holder.thumb.setImageBitmap(null);

        final Message msg = Message.obtain();
        msg.obj = holder.thumb;
        workerHandler.sendMessage(msg);
      } else {
        holder.thumb.setImageBitmap((Bitmap) ((SoftReference) bitmapCache.get(path)).get());
      }
    } else {
      holder.thumb.setImageDrawable(placeholder);
      holder.checkBox.setVisibility(View.GONE);
    }

    return convertView;
  }

  @Override
  public final void onClick(final View view) {
    final CheckBox ckb = (CheckBox) view;
    // The position was stored in the tag by getView.
    final int i = ((Integer) ckb.getTag()).intValue();
    ((SubPhoto) photos.get(i)).selected = (ckb.isChecked());
  }
}
