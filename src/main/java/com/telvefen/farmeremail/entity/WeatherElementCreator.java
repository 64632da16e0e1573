/*
 * Rebuilds WeatherElement objects from a Parcel and allocates WeatherElement arrays, as the
 * Parcelable creator contract requires.
 */
package com.telvefen.farmeremail.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class WeatherElementCreator implements Parcelable.Creator{


	@Override
	public final Object[] newArray(int size) {
		return new WeatherElement[size];
	}
	@Override
	public final Object createFromParcel(Parcel instance) {
		return new WeatherElement(instance);
	}

}
