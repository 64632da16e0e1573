/*
 * Stores one subscription entry's id, name, checked flag and two status texts that its row shows
 * when the entry is unchecked.
 */
package com.telvefen.farmeremail.adapter;

public final class SubscribeItem {
	final SubscribeAdapter adapter;
	
	public String infoId = "";
	public String name = "";
	public boolean checked = true;
	public String tempInfo = "";
	public String tempInfo2 = "";
	public boolean pending = false;
	
	public SubscribeItem(SubscribeAdapter adapter) {
		this.adapter = adapter;
	}
}
