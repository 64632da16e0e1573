/*
 * One listener serves all three options, and the view's Integer tag picks the branch. The camera
 * and gallery intents are started through mainActivity, so their results arrive at that activity
 * rather than at PersonCenterActivity.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * Options of the head-photo panel, told apart by their tag: 0 takes a photo into cacheDir (request
 * code 1), 1 picks one from the gallery (request code 2), 2 cancels. The panel closes after each.
 */
final class PhotoOptionClickListener implements View.OnClickListener {
	final PersonCenterActivity activity;

	PhotoOptionClickListener(PersonCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch ((Integer) v.getTag()) {
		case 0:
			// The name is a millisecond count plus ".jpg", so each capture gets a new file. It is
			// held in a static field so it outlives this click until the camera result returns.
			PersonCenterActivity.pendingPhotoName = System.currentTimeMillis() + ".jpg";
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.cacheDir, PersonCenterActivity.pendingPhotoName)));
			activity.mainActivity.startActivityForResult(camera, 1);
			break;
		case 1:
			Intent gallery = new Intent(Intent.ACTION_PICK);
			gallery.setType("image/*");
			activity.mainActivity.startActivityForResult(gallery, 2);
			break;
		default:
			break;
		}
		// Runs for every tag, so 2 and any other value only close the panel.
		activity.photoPopup.dismiss();
	}
}
