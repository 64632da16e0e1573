package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参会人员 page of MeetingTabActivity: one line per member, name and mobile.
 */
public class MeetingMemberFragment extends Fragment {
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
			JSONObject meeting = new JSONObject(((MeetingTabActivity) getActivity()).detail);
			JSONArray members = meeting.getJSONArray("MEMBERS");
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < members.length(); i++) {
				text.append(members.getJSONObject(i).getString("USERNAME")).append("  ").append(members.getJSONObject(i).getString("MOBILE")).append("\n");
			}
			textView.setText(text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
