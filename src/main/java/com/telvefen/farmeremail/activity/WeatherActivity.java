/*
 * Shows a seven-day forecast passed in the launching intent as a list of WeatherElement under the
 * key "weathers". onCreate fills the header from element 0 (city, two temperatures and an
 * air-quality badge). It then walks parallel arrays of view ids, so the row at index i of each
 * array is filled from the element at index i. createWeatherInfo turns a numeric weather code into
 * the label and icon used by both the text rows and the icon rows. The list must hold at least
 * seven elements, because indices up to 6 are read without a size check.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.entity.EmojiItem;
import com.telvefen.farmeremail.entity.WeatherElement;
import com.telvefen.log.TraceLogger;

import java.util.ArrayList;
import java.util.Calendar;

public class WeatherActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		ViewGroup root = (ViewGroup) layoutInflater.inflate(
				R.layout.activity_weather, null);
		ViewUtils.initLayout(root);
		setContentView(root);

		// 天气相关数据
		Intent intent = getIntent();
		// Every later read indexes this list directly: element 0 is today and feeds the header,
		// and the loops below read up to index 6.
		ArrayList<WeatherElement> weatherElements = intent
				.getParcelableArrayListExtra("weathers");
		
		int[] dates = new int[] { R.id.forecast_date1, R.id.forecast_date2,
				R.id.forecast_date3, R.id.forecast_date4, R.id.forecast_date5,
				R.id.forecast_date6, R.id.forecast_date7 };
		int[] weeks = new int[] { R.id.forecast_week1, R.id.forecast_week2, R.id.forecast_week3,
				R.id.forecast_week4, R.id.forecast_week5, R.id.forecast_week6,
				R.id.forecast_week7 };
		// There are only six temperature ids, and they start at the second row, because the first
		// day's temperatures appear in the header; this array is therefore offset by one from the
		// others.
		int[] temps = new int[] { R.id.forecast_temp2, R.id.forecast_temp3,
				R.id.forecast_temp4, R.id.forecast_temp5, R.id.forecast_temp6,
				R.id.forecast_temp7 };
		int[] icons = new int[] { R.id.forecast_icon1, R.id.forecast_icon2,
				R.id.forecast_icon3, R.id.forecast_icon4, R.id.forecast_icon5,
				R.id.forecast_icon6, R.id.forecast_icon7 };
		int[] weathers = new int[] { R.id.forecast_weather1,
				R.id.forecast_weather2, R.id.forecast_weather3,
				R.id.forecast_weather4, R.id.forecast_weather5,
				R.id.forecast_weather6, R.id.forecast_weather7 };

		TextView weatherText = (TextView) findViewById(R.id.today_weather);
		weatherText.setText(weatherElements.get(0).getCity() + "天气");

		// The high temperature of element 0 goes to weather_2 and its low goes to weather_1, each
		// with a degree sign appended.
		TextView weatherTemp = (TextView) findViewById(R.id.weather_2);
		weatherTemp.setText(weatherElements.get(0).getHighTemp() + "°");

		TextView maxTmp = (TextView) findViewById(R.id.weather_1);
		maxTmp.setText(weatherElements.get(0).getLowTemp() + "°");

		TraceLogger.logInfo("high : " + weatherElements.get(0).getHighTemp() + " low: "
				+ weatherElements.get(0).getLowTemp());

		ImageView air = (ImageView) findViewById(R.id.weather_air);
		// Stays 0 when the air-quality string matches none of the six values below, so
		// setImageResource receives 0 in that case.
		int iconResId = 0;
		String aq = weatherElements.get(0).getAirQuality();
		if (aq.equals("优")) {
			iconResId = R.drawable.weather_air_you;
		} else if (aq.equals("良")) {
			iconResId = R.drawable.weather_air_liang;
		} else if (aq.equals("中度污染")) {
			iconResId = R.drawable.weather_air_zdwr;
		} else if (aq.equals("重度污染")) {
			iconResId = R.drawable.weather_air_zhongdwr;
		} else if (aq.equals("严重污染")) {
			iconResId = R.drawable.weather_air_yzwr;
		} else if (aq.equals("待测")) {
			iconResId = R.drawable.weather_air3;
		}
		air.setImageResource(iconResId);

		// Sets the condition labels of rows 1 to 7 from elements 0 to 6.
		for (int i = 0; i < weathers.length; i++) {
			TextView tv = (TextView) findViewById(weathers[i]);
			tv.setText(createWeatherInfo(weatherElements.get(i).getWeatherCode()).getName());
		}

		// i + 1 lines up the six temperature views with elements 1 to 6; for example, i = 0 writes
		// forecast_temp2 from element 1 as low~high.
		for (int i = 0; i < temps.length; i++) {
			TextView tv = (TextView) findViewById(temps[i]);
			tv.setText(weatherElements.get(i + 1).getLowTemp() + "~"
					+ weatherElements.get(i + 1).getHighTemp());
		}

		// icons.length (7) also bounds dates and weeks, which have the same length.
		for (int i = 0; i < icons.length; i++) {
			TextView dateTV = (TextView) findViewById(dates[i]);
			// The date is read as year-month-day separated by dashes; substring(5) drops the
			// four-digit year and its dash, and the month-day dash becomes a slash.
			dateTV.setText(weatherElements.get(i).getDate().substring(5)
					.replace("-", "/"));
			TextView weekTV = (TextView) findViewById(weeks[i]);
			String dateStr = weatherElements.get(i).getDate();
			String[] strs = dateStr.split("-");
			String week = null;
			// Calendar.getInstance starts from the current moment, and only year, month and day
			// are overwritten, which is all that DAY_OF_WEEK depends on.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, Integer.valueOf(strs[0]));
			// Calendar months are zero-based, so one is subtracted from the parsed month.
			c.set(Calendar.MONTH, Integer.valueOf(strs[1]) - 1);
			c.set(Calendar.DAY_OF_MONTH, Integer.valueOf(strs[2]));
			// Calendar numbers the days from 1 for Sunday to 7 for Saturday, so case 1 gives 周日
			// and case 7 gives 周六.
			switch (c.get(Calendar.DAY_OF_WEEK)) {
			case 1:
				week = "周日";
				break;
			case 2:
				week = "周一";
				break;
			case 3:
				week = "周二";
				break;
			case 4:
				week = "周三";
				break;
			case 5:
				week = "周四";
				break;
			case 6:
				week = "周五";
				break;
			case 7:
				week = "周六";
				break;
			}

			weekTV.setText(week);

			ImageView iconIV = (ImageView) findViewById(icons[i]);
			iconIV.setImageResource(createWeatherInfo(
					weatherElements.get(i).getWeatherCode()).getIconResId());
		}

		// 返回
		findViewById(R.id.weather_back_btn).setOnClickListener(new WeatherBackListener(this));
	}

	// 根据天气代码返回对应的名称和图标
	private static EmojiItem createWeatherInfo(int id) {
		// A new item is created on every call; a code listed in no case calls no setter, so the
		// item keeps whatever EmojiItem starts with.
		EmojiItem weatherEmoji = new EmojiItem();
		// Codes are grouped by fall-through so that several codes share one result; for example,
		// 101 and 103 both give 多云 with the duoyun icon.
		switch (id) {
		case 999:
		case 901:
		case 200:
		case 201:
		case 202:
		case 203:
		case 204:
		case 205:
		case 206:
		case 207:
		case 208:
		case 209:
		case 210:
		case 102:
		case 104:
			weatherEmoji.setName("阴");
			weatherEmoji.setIconResId(R.drawable.weather_yangji_yin_96);
			break;
		case 900:
		case 100:
			weatherEmoji.setName("晴");
			weatherEmoji.setIconResId(R.drawable.weather_yangji_qing_96);
			break;
		case 101:
		case 103:
			weatherEmoji.setName("多云");
			weatherEmoji.setIconResId(R.drawable.weather_yangji_duoyun_96);
			break;
		case 500:
		case 501:
			weatherEmoji.setName("雾");
			weatherEmoji.setIconResId(R.drawable.weather_yangji_wu_96);
			break;
		case 503:
		case 504:
		case 506:
		case 502:
		case 507:
		case 508:
			weatherEmoji.setName("霾");
			weatherEmoji.setIconResId(R.drawable.weather_yangji_mai_96);
			break;
		case 402:
		case 403:
			weatherEmoji.setName("大雪");
			weatherEmoji.setIconResId(R.drawable.weather_yangji_daxue_96);
			break;
		case 313:
		case 404:
		case 405:
		case 406:
		case 306:
		case 308:
			weatherEmoji.setName("中雨");
			weatherEmoji.setIconResId(R.drawable.weather_yangji_zhongyu_96);
			break;
		case 400:
		case 401:
		case 407:
			weatherEmoji.setName("小雪");
			weatherEmoji.setIconResId(R.drawable.weather_yangji_xiaoxue_96);
			break;
		case 305:
		case 309:
		case 304:
		case 303:
		case 302:
		case 301:
		case 300:
			weatherEmoji.setName("小雨");
			weatherEmoji.setIconResId(R.drawable.weather_yangji_xiaoyu_96);
			break;
		case 307:
		case 310:
		case 311:
		case 312:
		case 211:
		case 212:
		case 213:
			weatherEmoji.setName("大雨");
			weatherEmoji.setIconResId(R.drawable.weather_yangji_dayu_96);
			break;
		}
		return weatherEmoji;
	}
}
