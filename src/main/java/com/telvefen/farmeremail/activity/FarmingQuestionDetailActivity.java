/*
 * Shows one farming question with its paged answers, and lets the user post an answer or vote an
 * answer up. onCreate builds the screen and sends two separate requests: one for the question
 * detail and one for the first page of answers. Every reply, including the later AddAnswer and
 * UpAgree replies, comes back through handleResponse, which branches on the action name. The
 * static helpers let the answer list's listener send a vote and lock voting through agreeEnabled.
 * The UpAgree reply turns voting back on and writes the result into agreeView.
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

public class FarmingQuestionDetailActivity extends BaseActivity {

    private SelfListView listView = null;
    /**
     * Created by the first GetAnswerList reply and only appended to after that, so null means no
     * page of answers has arrived yet.
     */
    private QuestionListAdapter adapter = null;

    private boolean needRefresh = true;
    /**
     * Answer pages are numbered from 1 here, and onCreate requests only this first page.
     */
    private int pageIndex = 1;
    private TextView titleView = null;
    private TextView infoView = null;
    private TextView stateView = null;
    private TextView contentView = null;
    /**
     * Filled from the QID intent extra in onCreate and sent as qid in every request about this
     * question.
     */
    private String questionId = "";
    EditText answerEdit = null;

    private MyScrollView scrollView = null;

    // Sends an "agree" vote for the given answer; used by the answer list listener.
    static void sendAgree(FarmingQuestionDetailActivity activity, String answerId) {
        ParamList params = new ParamList();
        // These keys are capitalised (AnswerID, Verify), unlike the lower-case keys of the detail
        // and answer requests, and are sent exactly as spelled.
        params.add("AnswerID", answerId);
        params.add("Verify", AppConfig.verifyKey);
        activity.requestAppServ(params.getParams(), "UpAgree");
    }

    // Blocks further agree votes until the pending one has been answered.
    static void disableAgree(FarmingQuestionDetailActivity activity) {
        // Cleared when a vote goes out; only the UpAgree branch of handleResponse sets it back to
        // true, whatever the reply says.
        activity.agreeEnabled = false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.bar, null);
        ViewGroup detailGroup = (ViewGroup) layoutInflater.inflate(R.layout.farming_que_detail, null);
        // The bar layout is the outer container, and the detail layout goes in at index 0 so it
        // comes before the bar's own children; scaling runs on the whole tree before it is shown.
        viewGroup.addView(detailGroup, 0);
        ViewUtils.applyScale(viewGroup);
        setContentView(viewGroup);

        TextView titleBar = (TextView) viewGroup.findViewById(R.id.titlebar_title);
        titleBar.setText("问答详情");

        TextView topRight = (TextView) viewGroup.findViewById(R.id.topright);
        topRight.setVisibility(View.GONE);

        scrollView = (MyScrollView) viewGroup.findViewById(R.id.detail_content);
        answerEdit = (EditText) viewGroup.findViewById(R.id.add_answer_content_edit);
        listView = (SelfListView) viewGroup.findViewById(R.id.question_answer_list_view);

        titleView = (TextView) viewGroup.findViewById(R.id.farm_quest_d_title);
        stateView = (TextView) viewGroup.findViewById(R.id.farm_quest_d_state);
        infoView = (TextView) viewGroup.findViewById(R.id.farm_quest_d_info);
        contentView = (TextView) viewGroup.findViewById(R.id.farm_quest_d_content);

        questionId = getIntent().getStringExtra("QID");
        ParamList params = new ParamList();
        params.add("qid", questionId);
        params.add("verify", AppConfig.verifyKey);
        // handleResponse tells the two replies apart by action name, so these requests do not rely
        // on the order in which their replies arrive.
        callAsmxSilently(params.getParams(), "GetQuestionDetail", 0);
        loadMore(this.pageIndex);
    }

    /**
     * Requests page i of the answers with PageSize 10, tagged with the stored user id.
     */
    private void loadMore(int i) {
        ParamList params2 = new ParamList();
        params2.add("qid", questionId);
        params2.add("userid", AppPrefs.getValue("USERID"));
        params2.add("PageSize", "10");
        params2.add("PageIndex", String.valueOf(i));
        params2.add("verify", AppConfig.verifyKey);
        requestAppServ(params2.getParams(), "GetAnswerList");
    }

    @Override
    final boolean handleResponse(String str, String action, int statusCode) throws JSONException {
        // Only replies that contain a colon are parsed; any other reply, for any action, is
        // dropped, and the method still returns true.
        if (str.contains(":")) {
            if ("GetQuestionDetail".equals(action)) {
                JSONObject jsonObject = new JSONObject(str);
                try {
                    titleView.setText(jsonObject.getString("Title"));
                    String state = jsonObject.getString("State");
                    String stateTxt = "";
                    // State codes 1 to 4 map to fixed labels; any other code leaves the state view
                    // empty.
                    if (state.equals("1")) {
                        stateTxt = "活动中";
                    } else if (state.equals("2")) {
                        stateTxt = "审核不通过";
                    } else if (state.equals("3")) {
                        stateTxt = "已解决";
                    } else if (state.equals("4")) {
                        stateTxt = "已关闭";
                    }
                    stateView.setText(stateTxt);

                    // Keeps the first 11 characters of AddTime, then builds the info line as time,
                    // two spaces, user name, four spaces, team id.
                    String addTime = jsonObject.getString("AddTime").substring(0, 11);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(addTime).append("  ");
                    buffer.append(jsonObject.getString("USERNAME")).append("    ");
                    buffer.append(jsonObject.getString("TeamID"));
                    infoView.setText(buffer.toString());
                    contentView.setText(jsonObject.getString("Content"));
                } catch (JSONException e) {
                    // A missing field stops the filling at that point, and views already set keep
                    // their text.
                    e.printStackTrace();
                }
            } else if ("GetAnswerList".equals(action)) {
                // The reply is a comma-separated run of JSON objects, so brackets are added to
                // parse it as an array; for example {"ID":1},{"ID":2} becomes a two-element array.
                JSONArray jsonArray = new JSONArray("[" + str + "]");
                if (this.adapter == null) {
                    this.adapter = new QuestionListAdapter(jsonArray, this, this.answerListener);
                    this.listView.setAdapter(this.adapter);
                } else {
                    // Later pages are appended, and the scroll view's load-more switch is turned
                    // back on for the next page.
                    this.adapter.addItems(jsonArray);
                    this.adapter.notifyDataSetChanged();
                    this.needRefresh = true;
                    this.scrollView.loadMoreEnabled = true;
                }
            } else if ("AddAnswer".equals(action)) {
                JSONObject jsonObject = new JSONObject(str);
                // Code 1 means the answer was stored: the server's message is shown and the screen
                // closes. Any other code shows a generic failure toast.
                if (jsonObject.getString("RESPONSECODE").equals("1")) {
                    showToast2(jsonObject.getString("RESPONSEDESC"));
                    //没有刷新页面，呵呵
                    finish();
                } else {
                    showToast2("回答失败！");
                }
            } else if ("UpAgree".equals(action)) {
                JSONObject jsonObject = new JSONObject(str);
                // Voting is re-enabled before the code is checked, so a failed vote does not leave
                // it locked. Code 0 puts the returned text into agreeView; other codes only show
                // it as a toast.
                agreeEnabled = true;
                if (jsonObject.getString("RESPONSECODE").equals("0")) {
                    agreeView.setText(jsonObject.getString("RESPONSEDESC"));
                } else {
                    showToast2(jsonObject.getString("RESPONSEDESC"));
                }
            }
        }
        return true;
    }

    /**
     * Sent as isAddition with every answer; nothing in this class changes it from "0".
     */
    String isAddition = "0";

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.farm_ask_detail_apply:
                String addition = isAddition;
                String answer = answerEdit.getText().toString();
                // An empty answer is rejected here with a toast and no request; the keyboard is
                // hidden in both cases.
                if (answer.length() > 0) {
                    ParamList params = new ParamList();
                    params.add("qid", questionId);
                    params.add("state", "");
                    params.add("content", answerEdit.getText().toString());
                    params.add("userid", AppPrefs.getValue("USERID"));
                    params.add("urid", AppPrefs.getValue("URID"));
                    params.add("username", AppPrefs.getUserName());
                    params.add("isAddition", addition);
                    params.add("verify", AppConfig.verifyKey);
                    requestAppServ(params.getParams(), "AddAnswer");
                } else {
                    showToast2("回答内容不能为空！");
                }
                hideKeyboard();
                break;
            case R.id.titlebar_back:
                finish();
                break;
        }
    }

    /**
     * Built in the field initializer with this activity, so it already exists when the first
     * answer reply hands it to the new adapter.
     */
    private QuestionDetailClickListener answerListener = new QuestionDetailClickListener(this);

    /**
     * Package-visible; nothing in this class assigns it, and a code-0 UpAgree reply writes into
     * it.
     */
    TextView agreeView = null;
    boolean agreeEnabled = true;

}
