/*
 * Read-only forecast record, built once by its constructor and read through getters, with
 * Parcelable support so a list can travel between components. The Parcel constructor and
 * writeToParcel work as a pair: they read and write the ten fields in the same order and with the
 * same types. WeatherFetcher sets code to the current condition for today and to the daytime code
 * for later days, while weatherCode is always the daytime code.
 */
package com.telvefen.farmeremail.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of the weather forecast: city, date (yyyy-MM-dd), low and high temperature, the
 * temperature range shown on the home banner, a description, the weather codes and the air
 * quality. Element 0 is today.
 */
public final class WeatherElement implements Parcelable {

	/**
	 * Android finds the rebuilder through this exact public static field name, CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new WeatherElementCreator();

	private String city;
	private String date;
	private String lowTemp;
	private String highTemp;
	private String rangeStart;
	private String rangeEnd;
	private String description;
	private int code;
	private int weatherCode;
	private String airQuality;

	public WeatherElement(String city, String date, String lowTemp, String highTemp, String rangeStart,
			String rangeEnd, String description, int code, int weatherCode, String airQuality) {
		this.city = city;
		this.date = date;
		this.lowTemp = lowTemp;
		this.highTemp = highTemp;
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
		this.description = description;
		this.code = code;
		this.weatherCode = weatherCode;
		this.airQuality = airQuality;
	}

	/**
	 * Must read in exactly writeToParcel's order: seven strings, two ints, then one string. Any
	 * mismatch shifts every later field.
	 */
	WeatherElement(Parcel in) {
		city = in.readString();
		date = in.readString();
		lowTemp = in.readString();
		highTemp = in.readString();
		rangeStart = in.readString();
		rangeEnd = in.readString();
		description = in.readString();
		code = in.readInt();
		weatherCode = in.readInt();
		airQuality = in.readString();
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(city);
		dest.writeString(date);
		dest.writeString(lowTemp);
		dest.writeString(highTemp);
		dest.writeString(rangeStart);
		dest.writeString(rangeEnd);
		dest.writeString(description);
		dest.writeInt(code);
		dest.writeInt(weatherCode);
		dest.writeString(airQuality);
	}

	@Override
	public final int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	public final String getCity() {
		return city;
	}

	public final String getDate() {
		return date;
	}

	public final String getLowTemp() {
		return lowTemp;
	}

	public final String getHighTemp() {
		return highTemp;
	}

	public final String getRangeStart() {
		return rangeStart;
	}

	public final String getRangeEnd() {
		return rangeEnd;
	}

	public final String getDescription() {
		return description;
	}

	public final int getCode() {
		return code;
	}

	public final int getWeatherCode() {
		return weatherCode;
	}

	public final String getAirQuality() {
		return airQuality;
	}
}
