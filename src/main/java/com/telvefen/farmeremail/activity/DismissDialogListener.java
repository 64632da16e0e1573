package com.telvefen.farmeremail.activity;

import android.content.DialogInterface;

/**
 * Only closes the real-name tip dialog; confirming triggers no other action.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
		final HomeFragment home;
		
		DismissDialogListener(HomeFragment home) {
			this.home = home;
		}
		
		@Override
		public final void onClick(DialogInterface dialog,
				int which) {
			dialog.dismiss();
		}
	}
