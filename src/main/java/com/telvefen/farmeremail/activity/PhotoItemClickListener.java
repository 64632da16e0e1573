/*
 * Handles taps in IMSelectPhotoActivity's photo list. Position 0 starts the camera through
 * takePhoto. Any other position marks that adapter item selected, records its index and opens a
 * preview of its path.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;
import android.widget.AdapterView;

import com.telvefen.farmeremail.common.SubPhoto;

final class PhotoItemClickListener implements AdapterView.OnItemClickListener
{
  
  final IMSelectPhotoActivity activity;
  
  PhotoItemClickListener(final IMSelectPhotoActivity paramActivity)
  {
    this.activity = paramActivity;
  }
  
  @Override
  public final void onItemClick(final AdapterView<?> paramAdapterView,
      final View paramView, final int paramInt, long paramLong)
  {
    if (paramInt == 0)
    {
      activity.takePhoto();
    }
    else
    {
      // The cast assumes the adapter returns a SubPhoto for every non-zero position.
      final SubPhoto subPhoto = (SubPhoto)activity.photoAdapter.getItem(paramInt);
      
      subPhoto.selected = true;
      
      activity.selectedIndex = paramInt;
      
      activity.previewPhoto(subPhoto.path);
    }
  }
}
