/*
 * Holds one selectable entry's id, display name and checked state.
 */
package com.telvefen.farmeremail.adapter;

final class CheckItem {
	final CheckItemAdapter owner;
	
	String infoId = "";
	String name = "";
	boolean checked = true;
	
	CheckItem(CheckItemAdapter owner) {
		this.owner = owner;
	}
}
