package com.telvefen.farmeremail.activity;

import java.util.ArrayList;

import com.telvefen.farmeremail.common.WeatherFetcher;

final class WeatherListener extends WeatherFetcher {
	final HomeFragment home;
	WeatherListener(HomeFragment home) {
		this.home = home;
	}
    @Override
    public final void onWeatherReceived(
            final ArrayList weathers) {
        // Forwards the fetched list unchanged; a null list clears WEATHERFLAG in the fragment.
        this.home.updateWeather(weathers);
    }
}
