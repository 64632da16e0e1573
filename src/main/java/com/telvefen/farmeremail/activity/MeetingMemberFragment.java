/*
 * Lists the MEMBERS array of the meeting detail, one line each: USERNAME, two spaces, then MOBILE.
 * For example, "A" with "123" shows "A  123". An empty array leaves the page blank.
 */
package com.telvefen.farmeremail.activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参会人员 page of MeetingTabActivity: one line per member, name and mobile.
 */
public class MeetingMemberFragment extends MeetingDetailFragment {

	@Override
	CharSequence text(JSONObject meeting) throws JSONException {
		JSONArray members = meeting.getJSONArray("MEMBERS");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < members.length(); i++) {
			text.append(members.getJSONObject(i).getString("USERNAME")).append("  ").append(members.getJSONObject(i).getString("MOBILE")).append("\n");
		}
		return text;
	}
}
