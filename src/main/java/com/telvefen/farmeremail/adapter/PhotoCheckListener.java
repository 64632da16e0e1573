/*
 * Keeps a photo's selected flag and PhotoGridAdapter's static selectedCount in step with taps on
 * its checkbox, capping selections at maxSelection.
 */
package com.telvefen.farmeremail.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.telvefen.farmeremail.common.SubPhoto;

final class PhotoCheckListener implements View.OnClickListener{
	
	final PhotoGridAdapter owner;
	
	PhotoCheckListener(PhotoGridAdapter mOwner){
		this.owner = mOwner;
	}

	@Override
	public void onClick(View v) {
		final CheckBox checkBox = (CheckBox) v;
		int position = (Integer) checkBox.getTag();
		SubPhoto photo = (SubPhoto) PhotoGridAdapter.photos.get(position);
		// With maxSelection 4 and four photos already chosen, checking a fifth box is undone at
		// once.
		if(checkBox.isChecked() && PhotoGridAdapter.selectedCount >= PhotoGridAdapter.maxSelection){
			checkBox.setChecked(false);
		}
		else if(PhotoGridAdapter.selectedCount == PhotoGridAdapter.maxSelection){
			PhotoGridAdapter.selectedCount--;
			if(photo.selected){
				photo.selected = checkBox.isChecked();
			}
		}
		else if(PhotoGridAdapter.selectedCount < PhotoGridAdapter.maxSelection){
			photo.selected = checkBox.isChecked();
			if(photo.selected){
				PhotoGridAdapter.selectedCount++;
			}
			else{
				PhotoGridAdapter.selectedCount--;
			}
		}
	}

}
