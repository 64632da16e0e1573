/*
 * Lists the meeting's files from the FILES array of the same detail JSON. Each name ends in a
 * newline, so an empty array gives an empty page.
 */
package com.telvefen.farmeremail.activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议文件 page of MeetingTabActivity: one line per file name.
 */
public class MeetingFileFragment extends MeetingDetailFragment {

	@Override
	CharSequence text(JSONObject meeting) throws JSONException {
		JSONArray files = meeting.getJSONArray("FILES");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < files.length(); i++) {
			text.append(files.getJSONObject(i).getString("NAME")).append("\n");
		}
		return text;
	}
}
