/*
 * Shows one question with its answers and lets the user post an answer or agree with one. onCreate
 * reads the question id from the "QID" extra and sends two requests to the QA service, one for the
 * question and one for its answer list. handleResponse routes each reply by its action name: it
 * either fills the header views or builds a QuestionListAdapter for the list. Posting an answer
 * and agreeing with an answer send further requests, and their plain-text replies come back
 * through the same handleResponse.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.QuestionListAdapter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 问答详情及回答
 */  
public class FarmingWtzlDetailActivity extends BaseActivity  implements View.OnClickListener{
	
	private SelfListView listView = null;
	private QuestionListAdapter adapter = null;
	private boolean loaded = true;
	private TextView titleView = null;
	private TextView timeView = null;
	private TextView stateView = null;
	private TextView contentView5 = null;
	EditText answerInput = null;
	/**
	 * Set from the "QID" extra in onCreate; getStringExtra gives null when that extra is absent.
	 */
	private String questionId = "";
	/**
	 * Sent as the isAddition parameter when an answer is posted; this class never changes it from
	 * "0".
	 */
	String additionFlag = "0";

	TextView agreeCountView = null;
	boolean agreeAllowed = true;

	/**
	 * Handed to every QuestionListAdapter built below, so clicks in answer rows reach this
	 * activity.
	 */
	private WtzlDetailClickListener answerListener = new WtzlDetailClickListener(this);

	//赞同某条回答
	static void upAnswerAgree(FarmingWtzlDetailActivity activity, String answerId) {
		// Sends an UpAnswerAgree request for the given answer id. handleResponse shows the reply,
		// a plain number, in agreeCountView, so that view must already be set when the reply
		// arrives.
		ParamList add = new ParamList();
		add.add("AnswerID", answerId);
		add.add("Verify", AppConfig.qaVerify);
		activity.requestData("http://qa.example/WebServers/QaService.asmx", add.getParams(), "UpAnswerAgree");
	}

	/**
	 * Pairs with the UpAnswerAgree branch of handleResponse, which is the only place in this class
	 * that sets agreeAllowed back to true.
	 */
	static void lockAgree(FarmingWtzlDetailActivity activity) {
		activity.agreeAllowed = false;
	}
	
	@Override
	final boolean handleResponse(String response, String action,int position) throws JSONException {
		// JSON replies contain a colon, while the answer-post and agree-count replies are handled
		// as plain text, so the colon decides which group of actions is checked. For example, a
		// reply of "12" to UpAnswerAgree falls into the else branch.
		if(response.contains(":"))
		{

            if ("QuestionContentNew".equals(action)) {
                JSONObject jb = new JSONObject(response);
                try {
                    titleView.setText(jb.getString("Title"));
                    String state = "";
                    String stateNum = jb.getString("State");
                    // State codes 1 to 4 map to active, rejected in review, solved and closed; any
                    // other code leaves the state label empty.
                    if (stateNum.equals("1")) {
                        state = "活动中";
                    } else if (stateNum.equals("2")) {
                        state = "审核不通过";
                    } else if (stateNum.equals("3")) {
                        state = "已解决";
                    } else if (stateNum.equals("4")) {
                        state = "已关闭";
                    }
                    stateView.setText(state);

                    // Keeps only the first 11 characters of AddTime, then appends the user name
                    // and team id with fixed spacing.
                    String time = jb.getString("AddTime").substring(0, 11);
                    time += "  " + jb.getString("USERNAME");
                    time += "    " + jb.getString("TeamID");
                    timeView.setText(time);
                    contentView5.setText(jb.getString("Content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("AnswerContentListNew".equals(action)) {
                // Wrapping the reply in brackets lets a single object, or a comma-separated run of
                // objects, parse as a JSONArray. Each such reply builds a new adapter that
                // replaces the earlier one.
                JSONArray jarResponse = new JSONArray("[" + response + "]");

                adapter = new QuestionListAdapter(jarResponse, this, answerListener, (byte) 0);
                listView.setAdapter(adapter);

            }
        } else {
            if ("AnswerAPINew".equals(action)) {
                // Success is recognised by the phrase meaning answer succeeded. The reply text is
                // toasted in both cases, but only success closes the screen.
                if (response.contains("回答成功")) {
                    showToast2(response);
                    finish();
                } else {
                    showToast2(response);
                }

            } else if ("UpAnswerAgree".equals(action)) {
                // Re-enables agreeing and shows the new count; the reply must be a plain integer
                // string, so "7" shows as 7.
                agreeAllowed = true;
                int cur = Integer.valueOf(response);
                agreeCountView.setText(String.valueOf(cur));
            }
        }
		
		return true;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				this.finish();
				break;
			
			case R.id.publish_official:
				String type = additionFlag;
                // An empty answer is rejected locally and no request is sent; the keyboard is
                // hidden in both cases.
                if(answerInput.getText().toString().length()>0) {

                    ParamList add = new ParamList();
                    add.add("QuestionID", questionId);
                    add.add("isAddition", type);
                    add.add("State", "1");
                    add.add("Content", answerInput.getText().toString());
                    add.add("UserID", AppPrefs.getValue("USERID"));
                    add.add("Verify", AppConfig.qaVerify);
                    this.requestData("http://qa.example/WebServers/QaService.asmx", add.getParams(), "AnswerAPINew");
                }else {
                    showToast2("回答内容不能为空！");
                }
                hideKeyboard();

				break;
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.edit_wtzl_answer, null);


		// This local ViewGroup shadows the titleView field, which is why the TextView field is
		// assigned through this.titleView below.
		ViewGroup titleView = (ViewGroup) inflater.inflate(
				R.layout.titlebar, null);
		root.addView(titleView, 0);
		ViewUtils.adaptLayout(root);
		
		this.setContentView(root);

	    TextView title = (TextView) titleView.findViewById(R.id.titleText);
	    title.setText("问答详情");
	    TextView addTitle = (TextView) titleView.findViewById(R.id.add_title);
	    addTitle.setVisibility(View.GONE);

        answerInput = (EditText) root.findViewById(R.id.answer_input);
		listView = (SelfListView) root.findViewById(R.id.answer_list);
		this.titleView = (TextView) root.findViewById(R.id.wtT);
		this.stateView = (TextView) root.findViewById(R.id.wtState);
		this.timeView = (TextView) root.findViewById(R.id.wtTime);
		this.contentView5 = (TextView) root.findViewById(R.id.wtContent);

	    questionId = getIntent().getStringExtra("QID");
	    
	    final String qid = questionId;
	    ParamList add = new ParamList();
		add.add("QuestionID",qid );
		add.add("Verify",AppConfig.qaVerify);
		
		// The question details and the answer list are requested separately, through requestData
		// and through callServiceSilently with position 0. Each reply is matched by its action in
		// handleResponse.
		this.requestData("http://qa.example/WebServers/QaService.asmx", add.getParams(),"QuestionContentNew");
		
		ParamList add2 = new ParamList();
		add2.add("QuestionID",qid );
		add2.add("Verify",AppConfig.qaVerify);
		
		this.callServiceSilently("http://qa.example/WebServers/QaService.asmx", add2.getParams(),"AnswerContentListNew", 0);

	}

	
}
