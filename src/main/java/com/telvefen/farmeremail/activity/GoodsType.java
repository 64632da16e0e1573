/*
 * Plain holder with no logic of its own. smallTypes is a raw ArrayList whose entries line up index
 * by index with bigTypeArray.
 */
package com.telvefen.farmeremail.activity;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * One goods type of the main frame: its name and id, the big-type array and one small-type array
 * per big type.
 */
final class GoodsType {
	String name;
	String id;
	JSONArray bigTypeArray;
	ArrayList smallTypes;
	final FragmentMainActivityNew activity;

	GoodsType(FragmentMainActivityNew fragmentMainActivityNew) {
		this.activity = fragmentMainActivityNew;
	}
}
