/*
 * Form for posting a question: the user picks a category, then a group within it, then optionally
 * an expert, each from a drop-down popup, and types the question. Each list is fetched the first
 * time it is needed. handleResponse wraps it in a TypedJsonAdapter of type 4, 5 or 6, caches it
 * and shows the popup. Group and expert lists depend on earlier choices, so their caches can be
 * dropped with clearGroupList and clearExpertList. Submitting opens a dialog whose save listener
 * receives two check boxes and the dialog.
 */
package com.telvefen.farmeremail.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.TypedJsonAdapter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONArray;
import org.json.JSONException;

public class FarmingAskQuestActivity extends BaseActivity {
    TextView categoryView = null;
    String categoryId = null;
    TextView groupView = null;
    String groupId = null;
    TextView expertView = null;
    String expertId = null;
    /**
     * Sent as isnm and isSMS with the question; both start as "0".
     */
    String isNm = "0";
    String isSms = "0";

    private TextView titleView = null;
    EditText questionInput = null;

    private LinearLayout popupContainer = null;
    PopupWindow popupWindow = null;
    private ListView popupList = null;
    /**
     * Cached adapters for categories (type 4), groups (5) and experts (6); null means the list
     * must be fetched before its popup can show.
     */
    TypedJsonAdapter cytdAdapter = null;
    TypedJsonAdapter cpzAdapter = null;
    TypedJsonAdapter zjlbAdapter = null;

    private View anchorView = null;

    /**
     * handleResponse opens the category popup only when taskId is 1, the mode the popup path uses;
     * the startup call passes 0 and so only fills the cache.
     */
    private void requestCategories(int mode) {
        ParamList pl = new ParamList();
        pl.add("Areaid", AppPrefs.getValue("AREAID"));
        pl.add("Verify", AppConfig.VERIFY_CYTD);
        callServiceTimed("http://ask.farmmail.example/WebServers/CytdSer.asmx", pl.getParams(), "FindCytd", mode);
    }

    private void showPopup(int listType) {
        // The popup and its list are built once and reused; only the adapter and listeners change
        // per call.
        if (popupWindow == null || popupList == null) {
            LayoutInflater inflater = LayoutInflater.from(FarmingAskQuestActivity.this);
            this.popupContainer = (LinearLayout) inflater.inflate(R.layout.layout_popup_commlist, null);
            ViewUtils.adjustLayout(popupContainer);
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(popupContainer);
            popupList = (ListView) popupContainer.findViewById(R.id.LAYOUT_COMMLIST);
        }
        // Listeners are replaced on every call because the item click listener is built with this
        // call's listType.
        popupList.setOnKeyListener(new FarmingAskQuestKeyListener(this));
        popupList.setOnItemClickListener(new FarmingAskQuestItemClickListener(this, listType));
        switch (listType) {
            // With no cached adapter the popup is not shown yet. The request goes out,
            // handleResponse calls showPopup again once the adapter exists, and that second pass
            // takes the cached branch.
            case 4:
                if (this.cytdAdapter != null) {
                    this.popupList.setAdapter(this.cytdAdapter);
                    this.popupWindow.showAsDropDown(anchorView);
                } else {
                    this.requestCategories(1);
                }
                break;
            case 5:
                if (this.cpzAdapter != null) {
                    this.popupList.setAdapter(this.cpzAdapter);
                    this.popupWindow.showAsDropDown(anchorView);
                } else {
                    // Groups are requested by the chosen category id; without a category, a toast
                    // asks for one instead.
                    String categoryId = this.categoryId;
                    if (categoryId != null && categoryId.length() > 0) {
                        ParamList pl = new ParamList();
                        pl.add("Teamid", categoryId);
                        pl.add("Verify", AppConfig.VERIFY_CYTD);
                        callServiceTimed("http://ask.farmmail.example/WebServers/CytdSer.asmx", pl.getParams(), "FindCpz", 0);
                    } else {
                        this.showToast2("请先选择 分类！");
                    }
                }
                break;
            case 6:
                if (zjlbAdapter != null) {
                    this.popupList.setAdapter(this.zjlbAdapter);
                    this.popupWindow.showAsDropDown(anchorView);

                } else {
                    String categoryId = this.categoryId;
                    String groupId = this.groupId;
                    // Experts need both a category and a real group. The "无" entry placed first in
                    // the group list counts as no group and is refused like an empty id.
                    if (categoryId != null && groupId != null && categoryId.length() > 0 && groupId.length() > 0 && !groupView.getText().toString().equals("无")) {
                        ParamList pl = new ParamList();
                        pl.add("Teamid", categoryId);
                        pl.add("Groupid", groupId);
                        pl.add("Verify", AppConfig.VERIFY_CYTD);
                        callServiceTimed("http://ask.farmmail.example/WebServers/CytdSer.asmx", pl.getParams(), "FindZjlb", 0);
                    } else {
                        this.showToast2("请先选择 分类 和 品种！");
                    }
                }
                break;
        }
    }

    // 分类改变后品种列表需重新获取
    void clearGroupList() {
        this.cpzAdapter = null;
    }

    // 分类或品种改变后专家列表需重新获取
    void clearExpertList() {
        this.zjlbAdapter = null;
    }

    /**
     * Empty question text or a null category stops with a toast. A null expertId becomes an empty
     * string, which sends isExpert "0"; any non-empty id sends "1".
     */
    void postQuestion() {
        boolean valid = false;
        if (this.questionInput.getText().toString().length() <= 0) {
            this.showToast2("请输入要咨询问题内容！");
        } else if (this.categoryId == null) {
            this.showToast2("请选择分类！");
        } else {
            if (this.expertId == null) {
                this.expertId = "";
            }
            valid = true;
        }
        if (valid) {
            ParamList pl = new ParamList();
            // The question text travels as Title with an empty Content.
            pl.add("Content", "");
            pl.add("Title", this.questionInput.getText().toString());
            if (!this.expertId.equals("") && this.expertId != null) {
                pl.add("isExpert", "1");
            } else {
                pl.add("isExpert", "0");
            }
            pl.add("CATEGORYID", this.categoryId);
            pl.add("CATEGORYNAME", this.categoryView.getText().toString());
            pl.add("KINDID", "");
            // With a null group or the "无" entry shown, GroupID and GroupName are sent empty.
            if (this.groupId != null && !this.groupView.getText().toString().equals("无")) {
                pl.add("GroupID", this.groupId);
                pl.add("GroupName", this.groupView.getText().toString());
            } else {
                pl.add("GroupID", "");
                pl.add("GroupName", "");
            }
            pl.add("expertID", this.expertId);
            pl.add("isSMS", this.isSms);
            pl.add("isnm", this.isNm);
            pl.add("UserID", AppPrefs.getValue("USERID"));
            pl.add("Verify", AppConfig.VERIFY_CYTD);
            requestData("http://ask.farmmail.example/WebServers/CytdSer.asmx", pl.getParams(), "QuestionApi");
        }
    }

    @Override
    final boolean handleResponse(String responseData, String methodName, int taskId) throws JSONException {
        // A reply containing anyType{} is treated as no data for every method, QuestionApi
        // included.
        if (responseData.contains("anyType{}")) {
            this.showToast2("无数据！");
        } else if ("FindCytd".equals(methodName) && responseData.contains(":")) {
            // Replies are parsed as bare comma-separated objects wrapped in brackets, so
            // {"a":1},{"a":2} becomes a two-element array. The ":" check skips replies with no
            // object content.
            JSONArray data = new JSONArray("[" + responseData + "]");
            this.cytdAdapter = new TypedJsonAdapter(this, data, 4);
            if (taskId == 1) {
                this.showPopup(4);
            }
        } else if ("FindCpz".equals(methodName)) {
            //列表前加入"无"选项
            JSONArray data = new JSONArray("[{\"groupid\":\"0\",\"Groupname\":\"无\"}," + responseData + "]");
            // Position 0 of the group list is therefore the groupid "0" entry, which later checks
            // treat as no group.
            this.cpzAdapter = new TypedJsonAdapter(this, data, 5);
            this.showPopup(5);
        } else if ("FindZjlb".equals(methodName)) {
            JSONArray data = new JSONArray("[" + responseData + "]");
            this.zjlbAdapter = new TypedJsonAdapter(this, data, 6);
            this.showPopup(6);
        } else if ("QuestionApi".equals(methodName)) {
            // Success is recognised by the 提问成功 text anywhere in the reply; any other reply is
            // toasted as received.
            if (responseData.contains("提问成功")) {
                this.showToast2("提问成功！");
                this.finish();
            } else {
                this.showToast2(responseData);
            }
        }
        return true;
    }

    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.TITLE_RETURN:
                finish();
                break;
            case R.id.IFQ_CATEGORY:
                showPopup(4);
                break;
            case R.id.IFQ_GROUP:
                showPopup(5);
                break;
            case R.id.IFQ_EXPERT:
                showPopup(6);
                break;
            case R.id.TITLE_SUBMIT:
                // Submit does not post directly; it shows a title-less dialog, and the save
                // listener gets both check boxes and the dialog.
                LayoutInflater inflater = LayoutInflater.from(FarmingAskQuestActivity.this);
                ViewGroup dialogLayout = (ViewGroup) inflater.inflate(R.layout.layout_dialog_issueconfirm, null);
                ViewUtils.adjustLayout(dialogLayout);
                final Dialog dialog = new Dialog(FarmingAskQuestActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(dialogLayout);
                CheckBox isNmBox = (CheckBox) dialogLayout.findViewById(R.id.LAYOUT_CHECKNM);
                CheckBox isSmsBox = (CheckBox) dialogLayout.findViewById(R.id.LAYOUT_CHECKSMS);
                Button saveButton = (Button) dialogLayout.findViewById(R.id.LAYOUT_SAVE);
                saveButton.setOnClickListener(new FarmingAskQuestSaveListener(this, isSmsBox, isNmBox, dialog));
                dialog.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup page = (ViewGroup) inflater.inflate(R.layout.activity_issue_question, null);
        ViewUtils.adjustLayout(page);
        setContentView(page);
        titleView = (TextView) page.findViewById(R.id.TITLE_CONTENT);
        titleView.setText("我要提问 ");
        ((TextView) page.findViewById(R.id.TITLE_SUBMIT)).setText("发布");
        anchorView = page.findViewById(R.id.TITLE);
        categoryView = (TextView) page.findViewById(R.id.IFQ_CATEGORY);
        groupView = (TextView) page.findViewById(R.id.IFQ_GROUP);
        expertView = (TextView) page.findViewById(R.id.IFQ_EXPERT);
        questionInput = (EditText) page.findViewById(R.id.IFQ_DETAIL);
        // When launched with TEAMID, as FarmingExpertActivity.openAskQuest does, the category and
        // expert are preset from the extras. The group stays unset, so its list is still fetched
        // on demand.
        Intent intent = this.getIntent();
        this.categoryId = intent.getStringExtra("TEAMID");
        if (categoryId != null) {
            categoryView.setText(intent.getStringExtra("TEAM_NAME"));
            expertView.setText(intent.getStringExtra("EXPERT_NAME"));
            expertId = intent.getStringExtra("EXPERT_USERID");
        }

        // Categories are prefetched with mode 0, so the first tap on the category field can show
        // them from the cache.
        requestCategories(0);
    }
}
