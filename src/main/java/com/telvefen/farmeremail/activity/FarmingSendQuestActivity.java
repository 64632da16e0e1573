/*
 * Lets the user write and publish a question in three steps: pick an area, then a category for
 * that area, then confirm in a dialog. Tapping the area or category field requests its choice
 * list. The reply is shown in one shared popup, whose adapter and click listener are replaced each
 * time. The publish button checks the area, category and text, then opens a dialog with two check
 * boxes. The question is finally posted by submitQuestion from the shared fields areaId, typeId,
 * isNm and isSms, and the AddQuestion reply closes the screen on success.
 */
package com.telvefen.farmeremail.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.telvefen.log.TraceLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FarmingSendQuestActivity extends BaseActivity {



    TextView typeView = null;
    String typeId = "";
    TextView areaView = null;
    /**
     * Empty at start; the category field refuses to load its list while this is empty.
     */
    String areaId = "";
    /**
     * Sent as isnm and isSMS; both start as "0", and nothing in this class changes them.
     */
    String isNm = "0";
    String isSms = "0";
    private TextView titleView = null;
    EditText questionEdit = null;
    private LinearLayout popupContainer = null;
    /**
     * Created on the first list reply and reused for both the area list and the category list.
     */
    PopupWindow popupWindow = null;
    private ListView popupList = null;

    TypedJsonAdapter typeAdapter = null;
    TypedJsonAdapter areaAdapter = null;

    private View anchorView = null;

    // Posts the question; used by the confirm dialog listener.
    static void submitQuestion(FarmingSendQuestActivity activity) {
        ParamList params = new ParamList();
        // The typed text is sent as the title, while content and keyword go out empty.
        params.add("content", "");
        params.add("typeid", activity.typeId);
        params.add("title", activity.questionEdit.getText().toString());
        params.add("keyword", "");
        params.add("isSMS", activity.isSms);
        params.add("isnm", activity.isNm);
        params.add("areaid", activity.areaId);
        params.add("urid", AppPrefs.getValue("URID"));
        params.add("username", AppPrefs.getUserName());
        params.add("userid", AppPrefs.getValue("USERID"));
        params.add("verify", AppConfig.verifyKey);
        activity.requestAppServ(params.getParams(), "AddQuestion");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.bar2, null);
        ViewUtils.applyScale(viewGroup);
        setContentView(viewGroup);
        titleView = (TextView) viewGroup.findViewById(R.id.titlebar_title);

        titleView.setText("我要提问");
        TextView send = (TextView) viewGroup.findViewById(R.id.topright);
        send.setText("发布");

        anchorView = viewGroup.findViewById(R.id.bar2_background);

        typeView = (TextView) viewGroup.findViewById(R.id.question_type_select);
        areaView = (TextView) viewGroup.findViewById(R.id.question_area_select);
        questionEdit = (EditText) viewGroup.findViewById(R.id.question_content_edit);
    }

    @Override
    final boolean handleResponse(String str, String action, int statusCode) throws JSONException {
        // Any reply containing anyType{} counts as no data before the action is checked, so even
        // an AddQuestion reply of that form only shows this toast.
        if (str.contains("anyType{}")) {
            showToast2("无数据！");
        } else if ("GetNYZXAreaid".equals(action) && str.contains(":")) {
            TraceLogger.logInfo("GetNYZXAreaid");
            // The reply is a comma-separated run of JSON objects; the added brackets let it parse
            // as one array.
            JSONArray jsonArray = new JSONArray("[" + str + "]");
            areaAdapter = new TypedJsonAdapter(this, jsonArray, 7);
            // The popup and its list are built only once; the -1, -1 size is MATCH_PARENT for
            // width and height, and focusable lets the popup take input while it is shown.
            if (this.popupWindow == null || this.popupList == null) {
                popupContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_choice, null);
                ViewUtils.applyScale(popupContainer);
                this.popupWindow = new PopupWindow(-1, -1);
                this.popupWindow.setFocusable(true);
                this.popupWindow.setContentView(popupContainer);
                this.popupList = (ListView) popupContainer.findViewById(R.id.pop_choice_list);
            }

            if (this.areaAdapter != null) {
                // The adapter and item listener are swapped on every reply, so the same list
                // switches between areas and categories, each with its own listener class.
                this.popupList.setAdapter(this.areaAdapter);
            }

            this.popupList.setOnItemClickListener(new AreaPickerListener(this));
            this.popupWindow.showAsDropDown(this.anchorView);
        } else if ("GetNYZXTypeNew".equals(action) && str.contains(":")) {
            JSONArray jsonArray = new JSONArray("[" + str + "]");
            this.typeAdapter = new TypedJsonAdapter(this, jsonArray, 8);
            if (this.popupWindow == null || this.popupList == null) {
                popupContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_choice, null);
                ViewUtils.applyScale(popupContainer);
                this.popupWindow = new PopupWindow(-1, -1);
                this.popupWindow.setFocusable(true);
                this.popupWindow.setContentView(popupContainer);
                this.popupList = (ListView) popupContainer.findViewById(R.id.pop_choice_list);
            }

            if (this.typeAdapter != null) {
                this.popupList.setAdapter(this.typeAdapter);
            }

            this.popupList.setOnItemClickListener(new ItemPickerListener(this));
            this.popupWindow.showAsDropDown(this.anchorView);
        } else if ("AddQuestion".equals(action)) {
            JSONObject jsonObject = new JSONObject(str);
            // Code 1 means the question was accepted: a success toast is shown and the screen
            // closes. Otherwise the server's message is shown and the form stays open.
            if (jsonObject.getString("RESPONSECODE").equals("1")) {
                showToast2("提问成功！");
                finish();
            } else {
                showToast2(jsonObject.getString("RESPONSEDESC"));
            }
        }
        return true;
    }

    public void onClick(View view) {
        boolean valid = false;
        switch (view.getId()) {
            case R.id.titlebar_back:
                finish();
                break;
            case R.id.question_area_select:
                ParamList params = new ParamList();
                // The area list is requested with the stored old area id; the return leaves
                // onClick right after the request.
                params.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
                params.add("Verify", AppConfig.verifyKey);
                callAsmxTimed(params.getParams(), "GetNYZXAreaid", 1);
                return;
            case R.id.question_type_select:
                // Categories depend on the chosen area, so this request needs areaId; without it
                // only a hint toast appears.
                if (!TextUtils.isEmpty(this.areaId)) {
                    ParamList typeParams = new ParamList();
                    typeParams.add("verify", AppConfig.verifyKey);
                    typeParams.add("areaid", this.areaId);
                    callAsmxTimed(typeParams.getParams(), "GetNYZXTypeNew", 0);
                    return;
                }
                showToast2("请先选择地区");
                return;
            case R.id.topright:
                // Publishing checks the visible area and category texts rather than the ids, then
                // the question text, and stops at the first one that is empty.
                if (TextUtils.isEmpty(this.areaView.getText())) {
                    showToast2("请选择地区");
                } else if (TextUtils.isEmpty(this.typeView.getText())) {
                    showToast2("请选择分类");
                } else if (this.questionEdit.getText().toString().length() <= 0) {
                    showToast2("请输入要咨询问题内容！");
                } else {
                    valid = true;
                }
                if (valid) {
                    ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_msg, null);
                    ViewUtils.applyScale(viewGroup);
                    Dialog dialog = new Dialog(this);
                    // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before
                    // setContentView.
                    dialog.requestWindowFeature(1);
                    dialog.setContentView(viewGroup);

                    CheckBox nmCB = (CheckBox) viewGroup.findViewById(R.id.cb_nm);
                    CheckBox smsCB = (CheckBox) viewGroup.findViewById(R.id.cb_sms);
                    Button commit = (Button) viewGroup.findViewById(R.id.apply);

                    // Nothing is sent when the dialog opens; the confirm button's listener
                    // receives both check boxes and the dialog.
                    commit.setOnClickListener(new FilterDialogListener(this, smsCB, nmCB, dialog));
                    dialog.show();
                }
                return;
        }
    }
}
