package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;

final class WeatherClickListener implements View.OnClickListener {
		final HomeFragment home;
		
		WeatherClickListener(HomeFragment home) {
			this.home = home;
		}
		
		@Override
		public final void onClick(View v) {
			// Does nothing until updateWeather has stored a non-empty list. The list is passed on
			// as the parcelable extra "weathers".
			if (home.weathers != null
					&& home.weathers.size() > 0) {
				Intent i = new Intent(home.getActivity(),
						WeatherActivity.class);
				i.putParcelableArrayListExtra(
						"weathers",
						home.weathers);
				home.startActivity(i);
			}
		}
	}
