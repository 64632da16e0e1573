/*
 * Given a new user's id, downloads the image at the stored OAuth icon URL on a new thread and
 * decodes it. It then posts LoginActivityNew.uploadHeadImage with the bitmap and id to the UI
 * thread. Nothing happens when the id or the icon URL is null, and a failed download or decode is
 * only printed.
 */
package com.telvefen.farmeremail.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvefen.farmeremail.config.Prefs;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Takes the user id of a newly registered WeChat or Weibo user and gives that user the account's
 * head image: the stored third-party icon is fetched on a background thread and uploaded.
 */
final class UserIdSaver
{

  final LoginActivityNew activity;

  UserIdSaver(final LoginActivityNew paramActivity)
  {
    this.activity = paramActivity;
  }

  final void setUserId(final String userId)
  {
    final String iconUrl = Prefs.getOAuthIconUrl();
    if (userId == null || iconUrl == null)
      return;
    // The network read has to stay off the UI thread. A plain Thread is used, so nothing stops it
    // if the activity closes.
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          HttpURLConnection conn = (HttpURLConnection) new URL(iconUrl).openConnection();
          conn.setConnectTimeout(5000);
          byte[] data = LoginActivityNew.readStream(conn.getInputStream());
          final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
          if (bitmap != null)
          {
            // A null bitmap from an undecodable reply skips the upload. The upload itself runs on
            // the UI thread.
            activity.runOnUiThread(new Runnable()
            {
              @Override
              public void run()
              {
                LoginActivityNew.uploadHeadImage(activity, bitmap, userId);
              }
            });
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }).start();
  }
}
