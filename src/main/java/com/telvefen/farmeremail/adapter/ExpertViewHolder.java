/*
 * Caches an expert row's name, role, rank and chat views plus the photo ImageView, so
 * FarmingExpertAdapter looks them up only when a row is first inflated.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ExpertViewHolder {
	final FarmingExpertAdapter adapter;

	TextView nameView;
	ImageView photoView;
	TextView roleView;
	ImageView chatButton;
	TextView rankView;
	String photoUrl;

	ExpertViewHolder(FarmingExpertAdapter adapter) {
		this.adapter = adapter;
		nameView = null;
		photoView = null;
		roleView = null;
		chatButton = null;
		rankView = null;
		photoUrl = null;
	}
}
