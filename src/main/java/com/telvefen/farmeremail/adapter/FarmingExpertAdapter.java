/*
 * Shows a list of experts from a JSON array, binding USERNAME, Zhicheng and Userrole text and
 * loading each PHOTO through the shared PhotoLoader instance over a placeholder bitmap. Every
 * row's chat button carries its position as a tag and shares one ExpertCallClickListener. That
 * listener passes the position to FarmingExpertActivity.openAskQuest through the package-visible
 * activity field.
 */
package com.telvefen.farmeremail.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.activity.FarmingExpertActivity;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.farmeremail.common.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FarmingExpertAdapter extends BaseAdapter {
	private JSONArray items = null;
	private LayoutInflater inflater = null;
	/**
	 * Package-visible so ExpertCallClickListener can reach openAskQuest.
	 */
	FarmingExpertActivity activity = null;
	private Bitmap defaultBitmap = null;
	/**
	 * One listener serves all rows, and it tells rows apart only by the Integer tag set in
	 * getView.
	 */
	private ExpertCallClickListener clickListener = new ExpertCallClickListener(
			this);

	public FarmingExpertAdapter(FarmingExpertActivity context, JSONArray items) {
		this.inflater = LayoutInflater.from(context);
		this.activity = context;
		this.items = items;
		Resources resources = context.getResources();
		// The placeholder is decoded once per adapter and is also handed to the PhotoLoader
		// singleton through onBitmapReady.
		defaultBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.expert_photo);
		PhotoLoader.getInstance(null).onBitmapReady(defaultBitmap);
	}

	@Override
	public final int getCount() {
		return items.length();
	}

	@Override
	public final Object getItem(int position) {
		JSONObject obj = null;
		try {
			// get throws for an out-of-range index; the exception is printed and null is returned.
			obj = (JSONObject) items.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ExpertViewHolder holder = null;
		if (convertView == null) {
			holder = new ExpertViewHolder(this);
			convertView = (ViewGroup) inflater.inflate(
					R.layout.expert_item_, null);
			ViewUtils.adjustLayout((ViewGroup) convertView);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.expert_item_name);
			holder.roleView = (TextView) convertView
					.findViewById(R.id.expert_item_role);
			holder.chatButton = (ImageView) convertView
					.findViewById(R.id.expert_item_chat);
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.expert_item_photo);
			holder.rankView = (TextView) convertView
					.findViewById(R.id.expert_item_rank);
			convertView.setTag(holder);
		} else {
			holder = (ExpertViewHolder) convertView.getTag();
		}
		// The tag is reset on every bind because a recycled row's button may still hold an earlier
		// position.
		holder.chatButton.setTag(Integer.valueOf(position));
		holder.chatButton.setOnClickListener(clickListener);
		// The placeholder shows until the loader supplies the photo, also on a recycled row whose
		// expert has no usable PHOTO.
		holder.photoView.setImageBitmap(defaultBitmap);
		try {
			JSONObject obj = (JSONObject) items.get(position);
			holder.nameView.setText(obj.getString("USERNAME"));
			holder.rankView.setText(obj.getString("Zhicheng"));
			holder.roleView.setText(obj.getString("Userrole"));
			String photoUrl = obj.getString("PHOTO");
			// Only a PHOTO longer than four characters is loaded. Its first three characters are
			// dropped and the rest is appended to a fixed base address, so a 10-character value
			// yields a 7-character path. Shorter values keep the placeholder.
			if (null != photoUrl && photoUrl.length() > 4) {
				String strPhotoUrl = photoUrl.substring(3, photoUrl.length());
				PhotoLoader.getInstance(null).showPreview(
						"http://photos.example/" + strPhotoUrl, holder.photoView, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
