/*
 * Handles two buttons in a question detail list. While agreeEnabled is set, the agree icon sends
 * an agree for the tagged answer id and then disables agreeing. The reply button fills the answer
 * box with a quote of the tagged entry; isAddition becomes "0" for agree and "1" for reply.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telvefen.farmeremail.R;

import org.json.JSONObject;

final class QuestionDetailClickListener implements View.OnClickListener {

	final FarmingQuestionDetailActivity activity;

	QuestionDetailClickListener(FarmingQuestionDetailActivity farmingQuestionDetailActivity) {
		this.activity = farmingQuestionDetailActivity;
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.quest_item_agree_icon :
					if (activity.agreeEnabled) {
						activity.isAddition = "0";
						// The icon's tag is the count TextView, and that view's tag is the answer
						// id string.
						activity.agreeView = (TextView) v.getTag();
						String id = (String) activity.agreeView.getTag();
						FarmingQuestionDetailActivity.sendAgree(activity, id);
						FarmingQuestionDetailActivity.disableAgree(activity);
					}
					break;

				case R.id.quest_item_reply :
					activity.isAddition = "1";
					// The keyboard is requested before the quote is built, so a missing key still
					// leaves it open with isAddition at "1".
					JSONObject json = (JSONObject) v.getTag();

					((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.answerEdit, 0);
					StringBuffer content = new StringBuffer();
					content.append("引用");
					content.append(json.getString("UserName"));
					content.append("的追问");
					content.append("\n");
					content.append(json.getString("CONTENT"));
					content.append("\n");
					content.append("问答:");
					activity.answerEdit.setText(content.toString());
					// The cursor goes to the end, after the trailing prompt, so typing continues
					// the quote.
					activity.answerEdit.setSelection(content.toString().length());
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
