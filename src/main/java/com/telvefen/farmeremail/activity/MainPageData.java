/*
 * Holder for one main-page section: title and subtitle start empty, and items and rows start null
 * until assigned.
 */
package com.telvefen.farmeremail.activity;

import java.util.ArrayList;

import org.json.JSONArray;

public final class MainPageData {
	public String title;
	public String subtitle;
	public JSONArray items;
	public ArrayList rows;
	final FragmentMainActivity activity;

	public MainPageData(FragmentMainActivity fragmentMainActivity) {
		this.activity = fragmentMainActivity;
		title = "";
		subtitle = "";
		items = null;
		rows = null;
	}
}
