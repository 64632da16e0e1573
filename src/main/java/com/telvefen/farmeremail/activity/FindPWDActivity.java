/*
 * Lets a user recover a password by entering a user name and a bound mobile number. onClick
 * validates both fields locally, logs an analytics event and sends GetBackPassWord through
 * requestAppServ. handleResponse reads the JSON reply and shows either a custom dialog with the
 * entered number or an alert with the server's description. Touching a field that has text reveals
 * its clear button, and one SearchTextWatcher2 watches both fields.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPWDActivity extends BaseActivity implements View.OnTouchListener{
	EditText usernameInput = null;
	EditText mobileInput = null;
	ImageView clearUsernameButton = null;
	ImageView clearMobileButton = null;
	/**
	 * Set to true on the first touch of each field; nothing in this class resets them.
	 */
	boolean usernameTouched = false;
	boolean  mobileTouched = false;
	/**
	 * One watcher instance is attached to both inputs in onCreate.
	 */
	private TextWatcher inputWatcher = new SearchTextWatcher2(this);
	
	@Override
	final boolean handleResponse(String response, String action, int position) throws JSONException {
        // RESPONSECODE "0" means success; any other code shows RESPONSEDESC. A reply that is not a
        // JSON object, or that lacks these keys, throws JSONException to the caller.
        JSONObject jb0 = new JSONObject(response);
        if (jb0.getString("RESPONSECODE").equals("0")) {
            //找回成功，弹出提示框
            LayoutInflater inflater = LayoutInflater.from(this);
            ViewGroup successMsg = (ViewGroup) inflater.inflate(
                    R.layout.warm_tips, null);
            ViewUtils.adaptLayout(successMsg);

            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(successMsg);
            TextView tel = (TextView) successMsg.findViewById(R.id.tel);
            // The dialog shows the number currently in the mobile field, not one returned by the
            // server.
            tel.setText(mobileInput.getText().toString());
            Button okButton = (Button) successMsg.findViewById(R.id.ok);
            // DismissClickListener receives the dialog so the OK button can close it.
            okButton.setOnClickListener(new DismissClickListener(this, dialog));

            dialog.show();
        } else {
            AlertDialog.Builder dialog0 = new AlertDialog.Builder(this);
            dialog0.setMessage(jb0.getString("RESPONSEDESC"));
            dialog0.setTitle("提示");
            dialog0.setPositiveButton("确认", new DialogDismissListener(this));
            dialog0.create().show();
        }

		return true;
	}
	
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				this.finish();
				break;
				
			case R.id.find_pwd:
				String username = this.usernameInput.getText().toString();
				String mobile = this.mobileInput.getText().toString();
				
				// The checks run in order, and the first failure shows its toast and stops; a
				// blank user name is reported before a blank mobile.
				if(username == null || username.length() <=0){
					showToast2("请输入用户名");
					break;
				}
				
				if(mobile == null || mobile.length() <=0){
					showToast2("请输入绑定的手机号码");
					break;
				}
				
				mobile = this.mobileInput.getText().toString();
				
				// Accepts exactly 11 digits starting with 13, 15 or 18, with some third digits
				// excluded after 15 and 18. For example, 13812345678 matches as 13, then 8, then
				// eight more digits, while a 10-digit number fails.
				Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-3,5-9]))\\d{8}$");   
				Matcher m = p.matcher(mobile);
				
				boolean b = m.matches(); 
				
				if(!b){
					showToast2("请输入正确的手机号码");
					break;
				}

				// The analytics event is logged only after all local checks pass, just before the
				// request is sent.
				MobclickAgent.onEvent(this, "FindPassword");


                ParamList add = new ParamList();
				add.add("mobile", mobile);
				add.add("username", username);
				add.add("verify", AppConfig.appVerify);
				
				this.requestAppServ(add.getParams(), "GetBackPassWord");
				
				break;
				
			case R.id.clear_username:
				// Passing null clears the field to empty text.
				this.usernameInput.setText(null);
				break;
				
			case R.id.clear_mobile:
				this.mobileInput.setText(null);
				break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = LayoutInflater.from(this);
				ViewGroup root = (ViewGroup) inflater.inflate(
						R.layout.find_pwd, null);
		
		ViewUtils.adaptLayout(root);
		
		ViewGroup titleView = (ViewGroup) inflater.inflate(
				R.layout.titlebar, null);
		
		TitleBarHelper.setup(titleView, "忘记密码", "");
		
		root.addView(titleView, 0);
		
		this.setContentView(root);
		
		// These lookups go through the activity's view tree, so they must come after
		// setContentView.
		this.usernameInput = (EditText) this.findViewById(R.id.username);
		this.mobileInput = (EditText) this.findViewById(R.id.mobile);
		this.clearUsernameButton = (ImageView) this.findViewById(R.id.clear_username);
		this.clearMobileButton = (ImageView) this.findViewById(R.id.clear_mobile);
		// Prefills the user name saved under LOGIN_NAME.
		this.usernameInput.setText(AppPrefs.getValue("LOGIN_NAME"));
		usernameInput.setOnTouchListener(this);
		mobileInput.setOnTouchListener(this);
		usernameInput.addTextChangedListener(inputWatcher);
		mobileInput.addTextChangedListener(inputWatcher);
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch(view.getId()){
			case R.id.username:
				usernameTouched = true;
				
				// The clear button is shown here only when the field has text; this method never
				// hides it.
				if(this.usernameInput.getText().toString().length() > 0){
					this.clearUsernameButton.setVisibility(View.VISIBLE);
				}
				break;
				
			case R.id.mobile:
				mobileTouched = true;
				
				if(this.mobileInput.getText().toString().length() > 0){
					this.clearMobileButton.setVisibility(View.VISIBLE);
				}
				break;
		}
		
		// Returning false leaves the touch unconsumed, so the EditText still handles focus and the
		// cursor.
		return false;
	}
}
