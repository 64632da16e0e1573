/*
 * Registers a non-real-name user from five inputs: account, password, confirmation, name and
 * mobile. updateSubmitState enables the submit button only when all five cached text fields are
 * non-empty. Submit checks the inputs in a fixed order and stops at the first failure with a
 * message. Inputs that pass are sent as a "RegisterUser" request through requestAppServ.
 * handleResponse parses the JSON reply and, on code "0", hands the new credentials to the login
 * screen and closes this one.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.LayoutAdapter;
import com.telvefen.farmeremail.config.RequestSigner;
import com.telvefen.farmeremail.net.ParamList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivityNew  extends BaseActivity {
    
    /**
     * Package-visible cached input texts that updateSubmitState checks; this class never writes
     * them.
     */
    String accountText;
    String passwordText;
    String confirmPasswordText;
    String nameText;
    String mobileText;
    private EditText accountInput = null;
    private EditText passwordInput = null;
    private EditText confirmInput = null;
    private EditText nameInput = null;
    private EditText mobileInput = null;
    private Button submitButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
 
    	// The layout is inflated into a ViewGroup so LayoutAdapter.adapt can process the tree
    	// before it becomes the content view.
    	ViewGroup group = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_regist_new, null);
    	LayoutAdapter.adapt(group);
    	setContentView(group);
    	
        ((TextView) group.findViewById(R.id.mbTitle)).setText("非实名用户");
        
        accountInput = (EditText) group.findViewById(R.id.accountInput);
        passwordInput = (EditText) group.findViewById(R.id.passwordInput);
        confirmInput = (EditText) group.findViewById(R.id.confirmInput);
        nameInput = (EditText) group.findViewById(R.id.nameInput);
        mobileInput = (EditText) group.findViewById(R.id.mobileInput);
        // Found through the activity rather than group; this works because group is already the
        // content view.
        submitButton = (Button) findViewById(R.id.submitButton);
        
        accountInput.addTextChangedListener(new UsernameWatcher(this));
        passwordInput.addTextChangedListener(new PasswordWatcher3(this));
        confirmInput.addTextChangedListener(new ConfirmPasswordWatcher(this));
        nameInput.addTextChangedListener(new NameWatcher(this));
        mobileInput.addTextChangedListener(new MobileWatcher(this));
    }
    
    @Override
    final boolean handleResponse(String response, String action, int id) throws JSONException {
        if (response.contains(":")) {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("RESPONSECODE").equals("1")) {
                messageDialog.showMessage(jsonObject.getString("RESPONSEDESC"));
            } else if (jsonObject.getString("RESPONSECODE").equals("0")) {
                messageDialog.showMessage(jsonObject.getString("RESPONSEDESC"));
                Intent i = new Intent(this, com.telvefen.farmeremail.activity.LoginActivityNew.class);
                i.putExtra("fromWX", false);
                i.putExtra("REGIST_USER", accountInput.getText().toString().trim());
                i.putExtra("REGIST_PWD", passwordInput.getText().toString());
                startActivity(i);
                finish();
            }
            
        }
        return true;
    }
    
    public final void updateSubmitState() {
    	// TextUtils.isEmpty treats null as empty, so fields never filled keep the button disabled
    	// in the light style.
    	if (TextUtils.isEmpty(accountText) || TextUtils.isEmpty(passwordText)
    			|| TextUtils.isEmpty(confirmPasswordText) || TextUtils.isEmpty(nameText)
    			|| TextUtils.isEmpty(mobileText)) {
    		submitButton.setBackgroundResource(R.drawable.button_green_light);
    		submitButton.setTextColor(getResources().getColor(R.color.white_s1));
    		submitButton.setEnabled(false);
    	} else {
    		submitButton.setBackgroundResource(R.drawable.button_green);
    		submitButton.setTextColor(getResources().getColor(R.color.green));
    		submitButton.setEnabled(true);
    	}
    }
    
    public void onClick(View view) {
    	// The left bar button returns to LoginActivityNew and closes this screen.
    	switch (view.getId()) {
    	case R.id.mainButton_bar_left:
    		startActivity(new Intent(this, com.telvefen.farmeremail.activity.LoginActivityNew.class));
    		finish();
    		break;
    	case R.id.submitButton:
    		
    		String username = accountInput.getText().toString().trim();
    		String password = passwordInput.getText().toString();
    		String confirmPassword = confirmInput.getText().toString();
    		String name = nameInput.getText().toString();
    		String mobile = mobileInput.getText().toString();
    		
    		String hint = "";
    		boolean ready = true;
    		
    		// The account is trimmed and must be 4 to 20 characters, so "abc" fails here with 3.
    		// The password is not trimmed and must be 6 to 20 characters.
    		if (username.length() < 4 || username.length() > 20) {
    			hint = "登录账号需4-20 个字符";
    			messageDialog.showMessage(hint);
    			ready = false;
    		} else if (password.length() < 6 || password.length() > 20) {
    			hint = "密码必须为6-20 个字符";
    			messageDialog.showMessage(hint);
    			ready = false;
    		} else if (!password.equals(confirmPassword)) {
    			hint = "两次输入密码不一致！";
    			messageDialog.showMessage(hint);
    			ready = false;
    		} else if (name.length() < 0 || name.length() > 20) {
    			hint = "姓名必须为1-20个字符";
    			messageDialog.showMessage(hint);
    			ready = false;
    		} else {
    			// Requires an 11-digit string: a 13, 15 or 18 prefix, one more character from the
    			// allowed set, then eight digits. "13812345678" matches, and "15412345678" fails
    			// because 4 is excluded after 15.
    			Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
    			Matcher m = p.matcher(mobile);
    			
    			if (!m.matches()) {
    				hint = "手机号码错误!";
    				messageDialog.showMessage(hint);
    				ready = false;
    			} else {
    				ready = true;
    			}
    		}
    		
    		// Parameters are read again from the inputs, the account is trimmed as in the check,
    		// and "verify" comes from RequestSigner.sign(0).
    		if(ready == true){
    			ParamList params = new ParamList();
				params.put("logname", accountInput.getText().toString().trim());
				params.put("Password", passwordInput.getText().toString());
				params.put("mobile", mobileInput.getText().toString());
				params.put("username", nameInput.getText().toString());
				params.put("verify", RequestSigner.sign(0));
				requestAppServ(params.build(), "RegisterUser");
    		}
    		break;
    		
    	default:
    		break;
    	}
    }
    
}
