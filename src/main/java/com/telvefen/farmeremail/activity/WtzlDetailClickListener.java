/*
 * Handles agree and reply buttons in an answer list. While agreeAllowed is set, the agree icon
 * sends an agree for the tagged answer id and then locks agreeing. The reply button puts a quote
 * of the tagged entry in the answer box; additionFlag becomes "0" for agree and "1" for reply.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telvefen.farmeremail.R;

import org.json.JSONObject;

final class WtzlDetailClickListener implements View.OnClickListener {

	final FarmingWtzlDetailActivity activity;

	WtzlDetailClickListener(FarmingWtzlDetailActivity farmingWtzlDetailActivity) {
		this.activity = farmingWtzlDetailActivity;
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.quest_item_agree_icon :
					if (activity.agreeAllowed) {
						activity.additionFlag = "0";
						// The icon carries the count TextView as its tag, and that view carries
						// the answer id string.
						activity.agreeCountView = (TextView) v.getTag();
						String id = (String) activity.agreeCountView.getTag();
						FarmingWtzlDetailActivity.upAnswerAgree(activity, id);
						FarmingWtzlDetailActivity.lockAgree(activity);
					}
					break;

				case R.id.quest_item_reply :
					activity.additionFlag = "1";
					// The keyboard opens before the quote is built, so a missing key leaves it
					// open with additionFlag already "1".
					JSONObject json = (JSONObject) v.getTag();

					((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.answerInput, 0);
					StringBuffer bs = new StringBuffer();
					bs.append("引用");
					bs.append(json.getString("UserName"));
					bs.append("的追问");
					bs.append("\n");
					bs.append(json.getString("CONTENT"));
					bs.append("\n");
					bs.append("问答:");
					activity.answerInput.setText(bs.toString());
					activity.answerInput.setSelection(bs.toString().length());
					break;
			}
		} catch (Exception e) {
			// Any failure, such as a wrong tag type, is printed and the click is otherwise
			// dropped.
			e.printStackTrace();
		}
	}
}
