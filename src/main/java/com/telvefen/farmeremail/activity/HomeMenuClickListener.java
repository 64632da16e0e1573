/*
 * Routes clicks on the home menu buttons, by view id, to the matching activity. Some entries
 * depend on two stored settings: a "FLAG" value of "1", or the presence of "ISFARMDEPART". Others
 * are gated by the Integer in the clicked view's tag. The messaging entries also need either the
 * fragment's imLoggedIn flag or PushMessageReceiver.listening, and otherwise show a busy-network
 * toast.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.im.IMMainActivity;
import com.telvefen.farmeremail.im.PushMessageReceiver;

final class HomeMenuClickListener implements View.OnClickListener {
	final HomeFragment fragment;

	HomeMenuClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Every menu view's tag must hold an Integer, or the unboxing fails. A value of 0 (a grayed
		// item) makes the gated items show the real-name tip instead of opening.
		int flag = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.main_bt_customer:
			// The customer entry opens only in the FLAG/ISFARMDEPART case, and every other user
			// gets the access-denied message, with no real-name check.
			if ("1".equals(AppPrefs.getValue("FLAG"))
					|| AppPrefs.hasValue("ISFARMDEPART")) {
				fragment.startActivity(new Intent(fragment.getActivity(),
						FarmerHomeActivity.class));
			} else {
				fragment.showAccessDenied();
			}
			break;
		case R.id.main_bt_bus:
			fragment.startActivity(new Intent(fragment.getActivity(),
					BusinessMainActivity.class));
			break;
		case R.id.main_bt_alert:
			if (flag == 0) {
				fragment.showRealNameTip();
			} else {
				fragment.startActivity(new Intent(fragment.getActivity(),
						EmailActivity.class));
			}
			break;
		case R.id.main_bt_work:
			fragment.startActivity(new Intent(fragment.getActivity(),
					GovInfoActivity.class));
			break;
		case R.id.main_bt_gallery:
			fragment.startActivity(new Intent(fragment.getActivity(),
					FarmingActivity.class));
			break;
		case R.id.main_bt_callcar:
			if (flag == 0) {
				fragment.showRealNameTip();
			} else {
				if ("1".equals(AppPrefs.getValue("FLAG"))
						|| AppPrefs.hasValue("ISFARMDEPART")) {
					fragment.showAccessDenied();
				}
			}
			break;
		case R.id.main_bt_sales:
			if (flag == 0) {
				fragment.showRealNameTip();
			} else {
				fragment.startActivity(new Intent(fragment.getActivity(),
						WorkLogActivity.class));
			}
			break;
		case R.id.main_bt_deliver:
			// In the deliver entry, users in the FLAG/ISFARMDEPART case go to messaging if it is
			// connected, and everyone else goes to the farmer home screen, with no real-name
			// check.
			if ("1".equals(AppPrefs.getValue("FLAG"))
					|| AppPrefs.hasValue("ISFARMDEPART")) {
				if (fragment.imLoggedIn || PushMessageReceiver.listening) {
					Intent it = new Intent(fragment.getActivity(),
							IMMainActivity.class);
					fragment.startActivity(it);
				} else {
					fragment.showToast("网络繁忙");
				}
			} else {
				Intent it = new Intent(fragment.getActivity(),
						FarmerHomeActivity.class);
				fragment.startActivity(it);
			}
			break;
		case R.id.main_bt_small_farm:
			if (flag == 0) {
				fragment.showRealNameTip();
			} else {
				// Once the real-name check passes, the FLAG/ISFARMDEPART case opens the address
				// book, and other users fall back to messaging, which needs a live connection.
				if ("1".equals(AppPrefs.getValue("FLAG"))
						|| AppPrefs.hasValue("ISFARMDEPART")) {
					Intent it = new Intent(fragment.getActivity(),
							AddressBookMainActivity.class);
					fragment.startActivity(it);
				} else if (fragment.imLoggedIn || PushMessageReceiver.listening) {
					Intent it = new Intent(fragment.getActivity(),
							IMMainActivity.class);
					fragment.startActivity(it);
				} else {
					fragment.showToast("网络繁忙");
				}
			}
			break;
		default:
			break;
		}
	}

}
