package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;

/**
 * Attached to bus_title; it hands an Intent for BusinessMryzActivity to the fragment.
 */
final class MryzClickListener implements View.OnClickListener {
		final HomeFragment home;
		MryzClickListener(HomeFragment home) {
			this.home = home;
		}
		@Override
		public final void onClick(View v) {
			home.startActivity(new Intent(home.getActivity(),
					BusinessMryzActivity.class));
		}
		
	}
