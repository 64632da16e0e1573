package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.farmeremail.adapter.AddressBookItem;
import com.telvefen.farmeremail.adapter.AreaListAdapter;

/**
 * Handles taps on the address list. Type 0 is an area to drill into; any other type opens the
 * contact detail screen.
 */
final class AddressBookItemClickListener implements AdapterView.OnItemClickListener {
		final AddressBookActivity activity;
		private final AreaListAdapter adapter;
		
		AddressBookItemClickListener(AddressBookActivity activity, AreaListAdapter adapter) {
			this.activity = activity;
			this.adapter = adapter;
		}
		
		@Override
		public final void onItemClick(AdapterView parent, View view,
				int position, long id) {
			AddressBookItem item = (AddressBookItem) this.adapter.getItem(position);
			if (item.itemType == 0) {
				this.activity.showArea(item.areaId, item.areaName);
				// The container is cleared first because a cached view can only be re-added once
				// it has no parent.
				this.activity.container.removeAllViews();

				// Detail views are cached by area name. A miss requests a new view, and the
				// post-increment gives each request a distinct index.
				View detailView = (View) this.activity.viewMap.get(item.areaName);
				if (detailView != null) {
					this.activity.container.addView(detailView);
					detailView
							.startAnimation(this.activity.fadeIn);
					// The back button becomes visible once any cached area view is on screen.
					if (this.activity.backButton.getVisibility() == View.GONE) {
						this.activity.backButton.setVisibility(View.VISIBLE);
					}
				} else {
					this.activity.loadGroup(item.areaName,
							AddressBookActivity.requestCounter++, "");
				}
			} else {

				Intent intent = new Intent(this.activity,
						AddressBookInfoActivity.class);
				// The last two breadcrumb entries give the parent area and the current area.
				int count = this.activity.breadcrumbLayout.getChildCount();
				String subTitle = this.activity.getTitle(count - 2);
				String title = this.activity.getTitle(count - 1);

				intent.putExtra("AREA_PARENT", subTitle);
				intent.putExtra("SUB_AREA", title);

				intent.putExtra("USERNAME", item.userName);
				intent.putExtra("MOBILE", item.mobile);
				intent.putExtra("PHONE", item.officePhone);
				intent.putExtra("PHONE_TWO", item.mobile2);
				intent.putExtra("PHONE_THREE", item.mobile3);
				intent.putExtra("CHUAN_ZHEN", item.fax);
				intent.putExtra("FAMLIY_NUM", item.homePhone);

				this.activity.startActivity(intent);
			}

		}
	}
