/*
 * Shows meeting text in one TextView built in code, taken from the detail JSON string held by the
 * host MeetingTabActivity. refresh does nothing until both the view and the detail exist. Because
 * onCreateView calls it too, whichever of the two comes last fills the page. Subclasses override
 * only text to pick other fields.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议详情 page of MeetingTabActivity: the meeting's title, time, place, host and content. The member
 * and file pages extend it and only show other text.
 */
public class MeetingDetailFragment extends Fragment {
	/**
	 * Null until onCreateView runs, which is how refresh tells that the page is not built yet.
	 */
	private TextView textView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		textView = new TextView(getActivity());
		refresh();
		return textView;
	}

	/**
	 * Called when the meeting detail has arrived; shows it if the page is already built.
	 */
	public void refresh() {
		if (textView == null || ((MeetingTabActivity) getActivity()).detail == null) {
			return;
		}
		try {
			// The detail string is parsed again on each refresh. A missing key is only logged and
			// leaves the earlier text in place.
			textView.setText(text(new JSONObject(((MeetingTabActivity) getActivity()).detail)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	CharSequence text(JSONObject meeting) throws JSONException {
		return meeting.getString("TITLE") + "\n" + meeting.getString("KSSJ") + " - " + meeting.getString("JSSJ")
				+ "\n" + meeting.getString("ADDRESS") + "\n" + meeting.getString("HOST") + "\n" + meeting.getString("CONTENT");
	}
}
