/*
 * Lets the logged-in user change their password. onClick checks the old password against the one
 * kept in AppPrefs and checks that both new entries match, showing a toast for the first problem
 * found. Only when every check passes does it send ChangePassWord with the user id, login name,
 * old password and new password. handleResponse then reads RESPONSECODE: 0 shows the description
 * and closes the screen, and 1 shows it in a dialog and keeps the screen open.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码窗口
 */
public class ModifyPwdActivity extends BaseActivity {

    private TextView accountText = null;

    private EditText oldPasswordInput = null;

    private EditText newPasswordInput = null;

    private EditText confirmPasswordInput = null;

    /**
     * Codes other than 0 and 1 produce no message. A reply that is not a JSON object, or that
     * lacks RESPONSECODE or RESPONSEDESC, throws JSONException to the caller.
     */
    @Override
    final boolean handleResponse(String responseJson, String apiName, int responseCode) throws JSONException {
        JSONObject objectJSON = new JSONObject(responseJson);
        String responseCodeT = objectJSON.getString("RESPONSECODE");
        if (responseCodeT.equals("0")) {
            showToast2(objectJSON.getString("RESPONSEDESC"));
            this.finish();
        } else if (responseCodeT.equals("1")) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(ModifyPwdActivity.this);
            dialog.setMessage(objectJSON.getString("RESPONSEDESC"));
            dialog.setTitle("提示");
            dialog.setPositiveButton("确认", new DismissDialogListener2(ModifyPwdActivity.this));
            dialog.create().show();
        }
        return true;
    }

    public void onClick(View view) {
        switch (view.getId()) {
        // 返回
        case R.id.back:
            finish();
            break;
        case R.id.btnConfirm:
            // Set only in the innermost branch, so any failed check leaves it false and no request
            // is sent.
            boolean submitFlag = false;
            String oldpassword = oldPasswordInput.getText().toString();
            // Checks run in this order: the old password is present, it equals the stored one, the
            // new password is present, the confirmation is present, and the two new entries are
            // equal. For example, a correct old password with an empty confirmation stops at the
            // confirmation toast.
            if (oldpassword != null && oldpassword.length() > 0) {
                if (!oldpassword.equals(AppPrefs.getValue("password")))
                    showToast2("输入原密码有误");
                else {
                    String newpassword = newPasswordInput.getText().toString();
                    String newpassword2 = confirmPasswordInput.getText().toString();
                    if (newpassword != null && newpassword.length() > 0) {
                        if (newpassword2 != null && newpassword2.length() > 0) {
                            if (!newpassword2.equals(newpassword))
                                showToast2("再次输入新密码不一致");
                            else {
                                submitFlag = true;
                            }
                        } else
                            showToast2("请再次输入确认新密码");
                    } else
                        showToast2("请输入新密码");
                }
            } else
                showToast2("请输入原密码");
            // The analytics event is recorded only for a submission that passed every check.
            if (submitFlag) {
                MobclickAgent.onEvent(this, "PasswordModify");
                ParamList param = new ParamList();
                param.add("userid", AppPrefs.getValue("USERID"));
                param.add("username", AppPrefs.getValue("LOGIN_NAME"));
                param.add("oldpwd", oldPasswordInput.getText().toString());
                param.add("newpwd", newPasswordInput.getText().toString());
                param.add("verify", AppConfig.verify);
                requestAppServ(param.getParams(), "ChangePassWord");
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.modifypwd, null);

        ViewUtils.adjustLayout(root);

        // The title bar goes in at index 0 so it sits above the form. setContentView comes next so
        // the findViewById calls below can find the inputs.
        ViewGroup tilteBar = (ViewGroup) inflater.inflate(R.layout.titlebar, null);
        TitleBarHelper.setup(tilteBar, "修改密码", "");
        root.addView(tilteBar, 0);

        this.setContentView(root);

        accountText = (TextView) findViewById(R.id.account);
        oldPasswordInput = (EditText) findViewById(R.id.password_origin);
        newPasswordInput = (EditText) findViewById(R.id.password_new);
        confirmPasswordInput = (EditText) findViewById(R.id.password_new2);

        accountText.setText("账号\u3000\u3000" + AppPrefs.getValue("LOGIN_NAME"));
    }
}
