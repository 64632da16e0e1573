/*
 * Wraps an activity for two image jobs: listing photos through PhotoFinder and decoding a file at
 * a reduced size. loadBitmap decodes twice, first the bounds only and then the pixels at the
 * computed sample size.
 */
package com.telvefen.farmeremail.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvefen.farmeremail.adapter.PhotoFinder;

import java.util.List;

/**
 * Reads the device photos and decodes image files, sampled down to the screen width of the
 * activity.
 */
public final class BitmapLoader
{

    private Activity activity;

    public BitmapLoader(Activity activity1)
    {
        activity = activity1;
    }

    /**
     * The SubPhoto list of PhotoFinder, camera photos first.
     */
    public final List loadPhotos()
    {
        return PhotoFinder.getInstance(activity).queryPhotos();
    }

    /**
     * Returns null when the file cannot be decoded. Halves the size until it fits the screen
     * width, so a 4000 wide photo on a 1080 screen is decoded at 1000.
     */
    public final Bitmap loadBitmap(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        // Doubling keeps the sample a power of two. The width > 0 check stops the loop from
        // running forever when the display width reads zero.
        while(width > 0 && options.outWidth / sample > width)
            sample *= 2;
        // This must be cleared, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
