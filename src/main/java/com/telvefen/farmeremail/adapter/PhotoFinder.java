/*
 * Queries the external image store for each photo's id, path, name, size and bucket, and builds
 * SubPhoto objects in the list of a single shared instance. Photos whose bucket name contains
 * ".nomedia" are skipped, and those in the "Camera" bucket are put at the front. Each query clears
 * and refills the same list, which is then returned directly.
 */
package com.telvefen.farmeremail.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.telvefen.farmeremail.common.SubPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相册查询器
 */
public final class PhotoFinder {
  /**
   * Created by the first getInstance call; later calls ignore their context.
   */
  private static PhotoFinder instance = null;
  private ContentResolver resolver = null;
  private List photos = null;

  private PhotoFinder(final Context context) {
    this.resolver = context.getContentResolver();
    // Wrapped so that single list calls are synchronized; PhotoAdapter fills it on its worker
    // thread and reads it on the UI thread.
    photos = Collections.synchronizedList(new ArrayList());
  }

  public static PhotoFinder getInstance(final Context context) {
    if (instance == null) {
      instance = new PhotoFinder(context);
    }
    return instance;
  }

  /**
   * 加载照片信息数据
   */
  public final List queryPhotos() {
    // Clearing the shared list also empties any earlier result a caller still holds, because the
    // same list is returned each time.
    photos.clear();
    final String[] projection = {"_id", "_data", "_size", "_display_name", "bucket_id", "bucket_display_name"};
    final Cursor cursor =
        resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
    if (cursor != null && cursor.moveToFirst()) {
      int idx = cursor.getColumnIndex("_id");
      final int idIndex = idx;
      idx = cursor.getColumnIndex("_data");
      final int pathIndex = idx;
      idx = cursor.getColumnIndex("_display_name");
      final int nameIndex = idx;
      idx = cursor.getColumnIndex("bucket_id");
      final int bucketIdIndex = idx;
      idx = cursor.getColumnIndex("_size");
      final int sizeIndex = idx;
      idx = cursor.getColumnIndex("bucket_display_name");
      final int bucketNameIndex = idx;
      do {
        final SubPhoto photo = new SubPhoto();
        photo.bucketName = cursor.getString(bucketNameIndex);
        if (photo.bucketName != null && photo.bucketName.contains(".nomedia")) {
          // Inside a do-while, continue jumps to moveToNext, so skipped rows still advance the
          // cursor.
          continue;
        }

        photo.path = cursor.getString(pathIndex);
        photo.displayName = cursor.getString(nameIndex);
        photo.bucketId = cursor.getInt(bucketIdIndex);
        photo.size = cursor.getInt(sizeIndex);
        photo.id = cursor.getInt(idIndex);
        if ("Camera".equals(photo.bucketName)) {
          // Each Camera photo is inserted at index 0, so Camera photos come before all others in
          // reverse cursor order. For example, Camera rows A then B give B, A, followed by the
          // other buckets.
          photos.add(0, photo);
        } else {
          photos.add(photo);
        }
      } while (cursor.moveToNext());
    }
    if (cursor != null) {
      cursor.close();
    }

    // The list is empty when the cursor is null or has no rows.
    return photos;
  }
}
