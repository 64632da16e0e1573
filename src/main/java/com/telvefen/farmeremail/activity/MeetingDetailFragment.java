package com.telvefen.farmeremail.activity;

import android.support.v4.app.Fragment;

/**
 * 会议详情 page of MeetingTabActivity.
 */
public class MeetingDetailFragment extends Fragment {

	/**
	 * Called when the meeting detail has arrived; redraws the page if it is on screen.
	 */
	public void refresh() {
		if (getView() != null) {
			getView().invalidate();
		}
	}
}
