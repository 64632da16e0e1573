/*
 * Collects the registration fields, validates them in onClick, and sends them to the app server
 * under the RegisterUser action. handleResponse then reads the JSON reply. onCreate must run
 * first, because it fills the five EditText fields that both onClick and handleResponse read. On
 * success, the entered login name and password go as extras to LoginActivityNew2 and this screen
 * finishes, so the user lands on login with the new credentials.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.net.ParamList;

/**
 * 处理用户的注册请求
 */
public class RegistActivity extends BaseActivity {

    private EditText loginNameEdit = null;
    private EditText passwordEdit = null;
    private EditText confirmPasswordEdit = null;
    private EditText realNameEdit = null;
    private EditText phoneEdit = null;

    /**
     * Only a result containing a colon is parsed as JSON; any other result is ignored and true is
     * still returned. RESPONSECODE "1" shows the server's description only, "0" shows it and moves
     * to login, and any other code does nothing visible.
     */
    @Override
    final boolean handleResponse(String result, String url, int method) throws JSONException {
    	if(result.contains(":")){
    		JSONObject jo = new JSONObject(result);
    		if(jo.getString("RESPONSECODE").equals("1")){
    			showToast2(jo.getString("RESPONSEDESC"));
    		}else if(jo.getString("RESPONSECODE").equals("0")){
    			showToast2(jo.getString("RESPONSEDESC"));
    			Intent intent = new Intent(RegistActivity.this, LoginActivityNew2.class);
    			// The fields are read again when the reply arrives, so the extras carry whatever
    			// is in the boxes at that moment.
    			intent.putExtra("REGIST_USER", loginNameEdit.getText().toString());
    			intent.putExtra("REGIST_PWD", passwordEdit.getText().toString());
                startActivity(intent);
                finish();
    		}
    	}
        return true;
    }

    public void onClick(View v) {
        // canCreate starts true and each failed check clears it. The checks form an else-if chain,
        // so only the first failing rule is reported: for example, a 2-character login name with
        // mismatched passwords shows just the login-name toast.
        boolean canCreate = true;
        switch (v.getId()) {
            case R.id.tv_back:
                startActivity(new Intent(RegistActivity.this, LoginActivityNew2.class));
                finish();
                break;
            case R.id.tv_create_account:
                String loginName = loginNameEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                String confirmPassword = confirmPasswordEdit.getText().toString();
                String realName = realNameEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                // As written, the check accepts login names of 3 to 30 characters and passwords of
                // 6 to 20, both bounds inclusive.
                if(loginName.length() < 3 || loginName.length() > 30){
                	showToast2 ("登录账号需3-20 个字符");
                	canCreate = false;
                }else if(password.length() < 6 || password.length() > 20){
                	showToast2 ("密码必须为6-20 个字符");
                	canCreate = false;
                }else if(!password.equals(confirmPassword)){
                	showToast2 ("两次输入密码不一致！");
                	canCreate = false;
                }else if(realName.length() == 0){
                	showToast2 ("姓名不能为空");
                	canCreate = false;
                }else{
                	// The phone is checked only after every other rule passes. The pattern
                	// requires exactly 11 digits: a 13, 15 or 18 prefix with a restricted third
                	// digit, then eight more digits.
                	Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
                	Matcher m = p.matcher(phone); 
                	if(!m.matches()){
                		showToast2 ("手机号码错误!");
                		canCreate = false;
                	}
                }
                // Builds the request from the live field values plus AppConfig.verifyCode and
                // hands it to requestAppServ; the reply comes back through handleResponse.
                if(canCreate){
                	ParamList params = new ParamList();
                	params.add("logname", loginNameEdit.getText().toString());
                	params.add("Password", passwordEdit.getText().toString());
                	params.add("mobile", phoneEdit.getText().toString());
                	params.add("username", realNameEdit.getText().toString());
                	params.add("verify", AppConfig.verifyCode);
                	requestAppServ(params.getParams(), "RegisterUser");
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_regist, null);
        ViewUtils.setupViews(layout);
        setContentView(layout);

        ((TextView) layout.findViewById(R.id.tv_page_title)).setText("非实名用户");
        ((TextView) layout.findViewById(R.id.tv_confirm)).setVisibility(View.GONE);

        loginNameEdit = (EditText) layout.findViewById(R.id.et_login_name);
        passwordEdit = (EditText) layout.findViewById(R.id.et_password);
        confirmPasswordEdit = (EditText) layout.findViewById(R.id.et_confirm_password);
        realNameEdit = (EditText) layout.findViewById(R.id.et_real_name);
        phoneEdit = (EditText) layout.findViewById(R.id.et_phone);
    }
}
